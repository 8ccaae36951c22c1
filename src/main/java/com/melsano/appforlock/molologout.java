package com.melsano.appforlock;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;

import java.io.File;

/**
 * Signs the user out of Google+ for the drawer's log out entry and deletes the signed-out user's
 * profile picture.
 */
public class molologout {
    GoogleApiClient mGoogleApiClient;

    /**
     * Builds a client with the Plus API and starts connecting it; the connection completes later,
     * on the main looper.
     */
    public void CreateClient(Activity a) {
        mGoogleApiClient = new GoogleApiClient.Builder(a)
                .addApi(Plus.API)
                .build();
        mGoogleApiClient.connect();
    }

    /** Clears the default account and revokes the app's access, when the client is connected. */
    public void revokeGplusAccess() {
        if (mGoogleApiClient.isConnected()) {
            Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
            Plus.AccountApi.revokeAccessAndDisconnect(mGoogleApiClient);
        }
    }

    /** Clears the default account and disconnects, when the client is connected. */
    public void signOutFromGplus() {
        if (mGoogleApiClient.isConnected()) {
            Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
            mGoogleApiClient.disconnect();
        }
    }

    /** Deletes the profile picture that the drawer header shows. */
    public void onLogout() {
        new File("/sdcard/Android/data/com.melsano.appforlock/profile.jpg").delete();
    }
}
