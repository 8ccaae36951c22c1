/*
 * Shows and edits the app's stored settings through DataBase. The three switches and the
 * sound-type group write each change as soon as it is made, while the question and answer fields
 * are written only when the save key is pressed. Each switch stores its state as the text "true"
 * or "false", and the sound type is stored as one digit: the chosen radio button's position in
 * molosoundids plus one.
 */
package com.melsano.appforlock;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Settings screen: app lock on or off, key sound on or off and its type (1 to 5), vibration on or
 * off, and the security question and answer that the forgot password page checks.
 */
public class molosetting extends AppCompatActivity {
    DataBase database;
    Switch molosplock, molospsound, molospvibarate;
    RadioGroup molorgsoundtype;
    EditText moloetfpq, moloetfpa;
    Button molobtnsave;

    /** The radio buttons of sound types "1" to "5", in that order. */
    final int[] molosoundids = {R.id.rbsound1, R.id.rbsound2, R.id.rbsound3, R.id.rbsound4, R.id.rbsound5};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.molosetting);
        database = new DataBase(this);

        Typeface molotype = Typeface.createFromAsset(getAssets(), "font.ttf");
        Toolbar molotoolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView molomTitle = (TextView) molotoolbar.findViewById(R.id.toolbar_title);
        molomTitle.setText("Settings");
        molomTitle.setTypeface(molotype);
        setSupportActionBar(molotoolbar);

        molosplock = (Switch) findViewById(R.id.swlock);
        molospsound = (Switch) findViewById(R.id.swsound);
        molospvibarate = (Switch) findViewById(R.id.swvibarate);
        molorgsoundtype = (RadioGroup) findViewById(R.id.rgsoundtype);
        moloetfpq = (EditText) findViewById(R.id.etfpq);
        moloetfpa = (EditText) findViewById(R.id.etfpa);
        molobtnsave = (Button) findViewById(R.id.btnfpsave);
        molosplock.setTypeface(molotype);
        molospsound.setTypeface(molotype);
        molospvibarate.setTypeface(molotype);
        molobtnsave.setTypeface(molotype);
        ((TextView) findViewById(R.id.txtfp)).setTypeface(molotype);

        // The stored values are shown before the listeners are set, so showing them writes nothing.
        molosplock.setChecked(database.getvapplock().contains("true"));
        molospsound.setChecked(database.getsound().contains("true"));
        molospvibarate.setChecked(database.getvibarate().contains("true"));
        String molosoundtype = database.getsoundtype();
        // The lowest digit from 1 to 5 that the stored type contains checks its button, and if
        // none is found no button is checked. Example: "3" checks rbsound3.
        for (int i = 0; i < molosoundids.length; i++) {
            if (molosoundtype.contains(String.valueOf(i + 1))) {
                molorgsoundtype.check(molosoundids[i]);
                break;
            }
        }
        // Both fields start with the stored text, so pressing save without editing writes the same
        // pair again.
        moloetfpq.setText(database.getfpq());
        moloetfpa.setText(database.getfpa());

        molosplock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                database.insertvapplock(String.valueOf(isChecked));
            }
        });
        molospsound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                database.insertsound(String.valueOf(isChecked));
            }
        });
        molospvibarate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                database.insertvibarate(String.valueOf(isChecked));
            }
        });
        molorgsoundtype.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked id is mapped back to its position: rbsound4 is at index 3 and is
                // stored as "4". An id that is not in the array, such as -1 when the group is
                // cleared, writes nothing.
                for (int i = 0; i < molosoundids.length; i++) {
                    if (molosoundids[i] == checkedId) {
                        database.insertsoundtype(String.valueOf(i + 1));
                    }
                }
            }
        });
        molobtnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String molofpq = moloetfpq.getText().toString().trim();
                String molofpa = moloetfpa.getText().toString().trim();
                // Both fields must be non-blank after trimming; otherwise neither is saved, so a
                // question is never stored without its answer.
                if (molofpq.length() == 0 || molofpa.length() == 0) {
                    Toast.makeText(molosetting.this, "Please enter both the question and the answer.", Toast.LENGTH_SHORT).show();
                } else {
                    // The trimmed values are stored, and the forgot password page trims the typed
                    // answer too, so outer spaces never affect the match.
                    database.insertfpq(molofpq);
                    database.insertfpa(molofpa);
                    Toast.makeText(molosetting.this, "Security question saved.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
