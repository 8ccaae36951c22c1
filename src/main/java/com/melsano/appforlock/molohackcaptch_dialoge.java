package com.melsano.appforlock;

// SKELETON: to be written for real
public class molohackcaptch_dialoge extends android.app.Service {
    @Override
    public android.os.IBinder onBind(android.content.Intent intent) {
        return null;
    }
}
