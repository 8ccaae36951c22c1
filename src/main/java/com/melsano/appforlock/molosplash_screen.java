/*
 * Shows the app name in the asset font for a short pause, then opens application and finishes
 * itself so Back does not return to the splash.
 */
package com.melsano.appforlock;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Shown once the first password is saved: the app's name and icon, then the main screen.
 */
public class molosplash_screen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.molosplash_screen);
        TextView molotxt = (TextView) findViewById(R.id.txtappname);
        molotxt.setTypeface(Typeface.createFromAsset(getAssets(), "font.ttf"), Typeface.BOLD);
        // The Handler posts to the main looper, and after 1500 ms, or 1.5 seconds, the main screen
        // starts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(getApplicationContext(), application.class));
                finish();
            }
        }, 1500);
    }
}
