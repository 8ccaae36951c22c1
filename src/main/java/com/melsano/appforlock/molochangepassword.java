/*
 * Offers four password kinds and hands off to the screen that sets the chosen kind. onCreate gives
 * each of the four keys the asset font and sends their taps to onClick, which maps the tapped
 * view's id to a target screen class, starts it and finishes this chooser so Back does not return
 * to it.
 */
package com.melsano.appforlock;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

/**
 * Chooses the kind of password: each choice opens the screen that sets one of that kind.
 */
public class molochangepassword extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.molochangepassword);
        Typeface molotype = Typeface.createFromAsset(getAssets(), "font.ttf");
        // The order of ids here does not matter, because onClick picks its target by the view's id
        // and not by its position.
        int[] ids = {R.id.btnpin, R.id.btnmix, R.id.btnpattern, R.id.btnimage};
        for (int id : ids) {
            TextView molobtn = (TextView) findViewById(id);
            molobtn.setTypeface(molotype);
            molobtn.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The PIN screen is the default: a tap on btnpin, or on any view whose id matches none of
        // the three checks below, opens it.
        Class<?> molotarget = molochange_pin_password.class;
        if (v.getId() == R.id.btnmix) {
            molotarget = molochange_mix_password.class;
        }
        if (v.getId() == R.id.btnpattern) {
            molotarget = molochange_pattern_password.class;
        }
        if (v.getId() == R.id.btnimage) {
            molotarget = molochange_image_password.class;
        }
        // The mixed and image screens open this chooser again once they save.
        startActivity(new Intent(getApplicationContext(), molotarget));
        finish();
    }
}
