package com.melsano.appforlock;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows the app's own backgrounds bg1 to bg6. Choosing one stores it as the lock screens'
 * background (wallpaper "false": they draw that drawable of this package), records this package as
 * the current app, and closes the screen.
 */
public class molochangebackground extends AppCompatActivity {

    DataBase database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.molochangebackground);
        database = new DataBase(this);

        TextView molotitle = (TextView) findViewById(R.id.txtbgtitle);
        molotitle.setTypeface(Typeface.createFromAsset(getAssets(), "font.ttf"));

        int[] moloids = {R.id.ivbg1, R.id.ivbg2, R.id.ivbg3, R.id.ivbg4, R.id.ivbg5, R.id.ivbg6};
        for (int i = 0; i < moloids.length; i++) {
            final String molobg = "bg" + (i + 1);
            ImageView moloiv = (ImageView) findViewById(moloids[i]);
            moloiv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    molosetbackground(molobg);
                }
            });
        }
    }

    private void molosetbackground(String name) {
        database.insertlbackground(name, "com.melsano.appforlock");
        database.setwallpaper("false");
        database.insertcurrentapp("com.melsano.appforlock");
        Toast.makeText(this, "Background Set Succesfully", Toast.LENGTH_SHORT).show();
        finish();
    }
}
