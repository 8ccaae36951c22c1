package com.melsano.appforlock;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

/**
 * Backdoor screen: turns on or off closing a lock screen with four presses of volume up.
 */
public class molobackdoor extends AppCompatActivity {
    DataBase database;
    Switch molospbackdoor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.molobackdoor);
        database = new DataBase(this);

        Typeface molotype = Typeface.createFromAsset(getAssets(), "font.ttf");
        Toolbar molotoolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView molomTitle = (TextView) molotoolbar.findViewById(R.id.toolbar_title);
        molomTitle.setText("Backdoor");
        molomTitle.setTypeface(molotype);
        setSupportActionBar(molotoolbar);

        ((TextView) findViewById(R.id.txtbackdoor)).setTypeface(molotype);
        molospbackdoor = (Switch) findViewById(R.id.swbackdoor);
        molospbackdoor.setTypeface(molotype);
        molospbackdoor.setChecked(database.getbackdoor().contains("true"));
        molospbackdoor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                database.insertbackdoor(String.valueOf(isChecked));
            }
        });
    }
}
