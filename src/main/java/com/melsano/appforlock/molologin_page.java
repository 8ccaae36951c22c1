/*
 * Signs the user in with Google+ and then opens the main screen. The sign-in key builds a
 * GoogleApiClient with the Plus API and login scope and connects it; the client reports back to
 * this activity through onConnected or onConnectionFailed. onConnected stores the name, account
 * name and picture URL with DataBase and sets logout to "false". A worker thread then copies the
 * picture to a file, and application is started on the main thread afterwards. A failed connection
 * only shows a toast, so the user can tap again.
 */
package com.melsano.appforlock;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Google+ sign-in page. On connection it stores the person's name, e-mail and picture URL, saves
 * the picture as profile.jpg for the drawer header, and opens application.
 */
public class molologin_page extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    DataBase database;
    Button molobtnsignin;
    private GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.molologin_page);
        database = new DataBase(this);

        Typeface molotype = Typeface.createFromAsset(getAssets(), "font.ttf");
        ((TextView) findViewById(R.id.txtlogin)).setTypeface(molotype, Typeface.BOLD);
        molobtnsignin = (Button) findViewById(R.id.btnsignin);
        molobtnsignin.setTypeface(molotype);
        molobtnsignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new client is built on every tap, so each tap starts its own connection.
                mGoogleApiClient = new GoogleApiClient.Builder(molologin_page.this)
                        .addConnectionCallbacks(molologin_page.this)
                        .addOnConnectionFailedListener(molologin_page.this)
                        .addApi(Plus.API)
                        .addScope(Plus.SCOPE_PLUS_LOGIN)
                        .build();
                mGoogleApiClient.connect();
            }
        });
    }

    @Override
    public void onConnected(Bundle bundle) {
        Person moloperson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
        final String molophoto = moloperson.getImage().getUrl();
        database.insertlogin(moloperson.getDisplayName(), Plus.AccountApi.getAccountName(mGoogleApiClient), molophoto);
        database.setlogout("false");

        // The picture is fetched off the main thread; application opens once it is saved (or the
        // fetch failed, in which case the drawer shows no picture).
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File molofile = new File("/sdcard/Android/data/com.melsano.appforlock/profile.jpg");
                    // mkdirs creates the folder on the first run and its result is not checked; if
                    // the folder is still missing, the FileOutputStream below throws into the
                    // catch.
                    molofile.getParentFile().mkdirs();
                    InputStream in = new URL(molophoto).openStream();
                    OutputStream out = new FileOutputStream(molofile);
                    byte[] buffer = new byte[8192];
                    int n;
                    // read returns -1 at end of stream, and each pass writes only the n bytes
                    // read, so a short last read of 300 bytes copies 300 bytes, not 8192.
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    out.close();
                    in.close();
                } catch (Exception e) {
                    // Any network or file failure is only logged, and the code after the try still
                    // opens application.
                    Log.println(Log.ASSERT, "profile", "" + e);
                }
                // startActivity and finish are posted to the main thread because this runnable
                // runs on the worker thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(getApplicationContext(), application.class));
                        finish();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Toast.makeText(molologin_page.this, "Sign in failed, please try again.", Toast.LENGTH_SHORT).show();
    }
}
