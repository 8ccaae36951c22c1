/*
 * Tests what happens when a new app is installed: the receiver, called for the package-added
 * broadcast, starts moloinstallation_dialoge with the package in its "app" extra, and that service
 * adds a dialog view to the window manager. Tests check the label the dialog shows, what Lock and
 * Cancel store through DataBase, and that the view is removed afterwards. A second start of the
 * service replaces the first dialog rather than adding another.
 */
package com.melsano.appforlock;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A newly installed app: moloinstall_receiver offers to lock it with moloinstallation_dialoge. */
@RunWith(RobolectricTestRunner.class)
public class InstallationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Installs the package, broadcasts its arrival and runs the service that the broadcast starts. */
    private View offered(String pkg, String label) {
        // Makes the package known to the package manager with this label.
        MainScreenTest.install(pkg, label);
        // Robolectric registers manifest receivers by action only, so the broadcast is delivered
        // to the receiver that the package manager resolves from the manifest, as Android does.
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg));
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(added, 0);
        // The manifest must route package-added broadcasts to moloinstall_receiver, which is then
        // called directly.
        assertEquals(moloinstall_receiver.class.getName(), receivers.get(0).activityInfo.name);
        new moloinstall_receiver().onReceive(app, added);

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(moloinstallation_dialoge.class.getName(), started.getComponent().getClassName());
        assertEquals(pkg, started.getStringExtra("app"));
        // Runs the service the receiver asked for, with the same intent.
        Robolectric.buildService(moloinstallation_dialoge.class, started).create().startCommand(0, 1);
        // The last window view is the dialog just added.
        View dialog = LockScreenTest.views().get(LockScreenTest.views().size() - 1);
        assertEquals(label, ((TextView) dialog.findViewById(R.id.txtaname)).getText().toString());
        return dialog;
    }

    @Test
    public void aNewAppIsOfferedForLockingAndLockedOnLock() {
        // Lock stores the package as locked, shows a toast and removes the dialog.
        offered("com.example.game", "game").findViewById(R.id.btnlock).performClick();
        assertEquals("true", new DataBase(app).getlockbypackage("com.example.game"));
        assertEquals("Lock Sucessfully", ShadowToast.getTextOfLatestToast());
        assertTrue(LockScreenTest.views().isEmpty());
    }

    @Test
    public void aSecondNewAppTakesThePlaceOfTheFirstOnesDialog() {
        MainScreenTest.install("com.example.a", "a");
        MainScreenTest.install("com.example.b", "b");
        Intent first = new Intent(app, moloinstallation_dialoge.class).putExtra("app", "com.example.a");
        ServiceController<moloinstallation_dialoge> c = Robolectric.buildService(moloinstallation_dialoge.class, first).create().startCommand(0, 1);
        // The same service gets a second start command, start id 2, for another package.
        c.withIntent(new Intent(app, moloinstallation_dialoge.class).putExtra("app", "com.example.b")).startCommand(0, 2);
        // Only one dialog remains, and it now shows the second app.
        assertEquals(1, LockScreenTest.views().size());
        assertEquals("b", ((TextView) LockScreenTest.views().get(0).findViewById(R.id.txtaname)).getText().toString());
        LockScreenTest.views().get(0).findViewById(R.id.btncancle).performClick();
        assertTrue(LockScreenTest.views().isEmpty());
    }

    @Test
    public void cancelStoresTheNewAppUnlocked() {
        offered("com.example.notes", "notes").findViewById(R.id.btncancle).performClick();
        // Cancel still stores the package, as not locked, and removes the dialog.
        assertEquals("false", new DataBase(app).getlockbypackage("com.example.notes"));
        assertTrue(LockScreenTest.views().isEmpty());
    }
}
