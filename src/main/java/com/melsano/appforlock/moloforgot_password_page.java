/*
 * Lets a user who forgot the lock password get in by answering the stored security question.
 * onCreate reads the question from DataBase and disables the answer field and submit key when none
 * is stored. onClick trims the typed answer and compares it with the stored answer, ignoring case.
 * On a match it writes this package as the current app, opens application and finishes itself so
 * Back does not return to this page.
 */
package com.melsano.appforlock;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Opened by the forgot key of the PIN and pattern lock screens. Shows the security question and
 * checks the answer; a right answer records this app as the current app, so application opens
 * without its own lock this time and locks again on a later return from another app.
 */
public class moloforgot_password_page extends AppCompatActivity implements View.OnClickListener {
    DataBase database;
    TextView molotxtfpq;
    EditText moloedtfpa;
    Button molobtnsubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moloforgot_password_page);
        database = new DataBase(this);
        Typeface tf = Typeface.createFromAsset(getAssets(), "font.ttf");

        Toolbar molotoolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView molomTitle = (TextView) molotoolbar.findViewById(R.id.toolbar_title);
        molomTitle.setText("Forgot Password");
        molomTitle.setTypeface(tf);
        setSupportActionBar(molotoolbar);

        molotxtfpq = (TextView) findViewById(R.id.txtfpq);
        moloedtfpa = (EditText) findViewById(R.id.edtfpa);
        molobtnsubmit = (Button) findViewById(R.id.btnsubmit);
        molotxtfpq.setTypeface(tf);
        moloedtfpa.setTypeface(tf);
        molobtnsubmit.setTypeface(tf);
        molobtnsubmit.setOnClickListener(this);

        String question = database.getfpq();
        // An empty question means none was saved; with both controls disabled, onClick can never
        // run and the page shows only the hint.
        if (question.length() == 0) {
            molotxtfpq.setText("No security question is set. Set one in the Settings screen.");
            moloedtfpa.setEnabled(false);
            molobtnsubmit.setEnabled(false);
        } else {
            molotxtfpq.setText(question);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnsubmit) {
            String answer = moloedtfpa.getText().toString().trim();
            // A blank answer is rejected before the database is read.
            if (answer.length() == 0) {
                Toast.makeText(this, "Please enter the answer", Toast.LENGTH_SHORT).show();
            } else if (answer.equalsIgnoreCase(database.getfpa())) {
                database.insertcurrentapp("com.melsano.appforlock");
                startActivity(new Intent(getApplicationContext(), application.class));
                finish();
            } else {
                Toast.makeText(this, "Wrong answer", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
