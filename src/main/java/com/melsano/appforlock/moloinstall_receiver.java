package com.melsano.appforlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Declared in the manifest for newly installed packages: starts moloinstallation_dialoge with the
 * added package's name in the extra "app", so the user is offered to lock it.
 */
public class moloinstall_receiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent dialog = new Intent(context, moloinstallation_dialoge.class);
        dialog.putExtra("app", intent.getData().getSchemeSpecificPart());
        context.startService(dialog);
    }
}
