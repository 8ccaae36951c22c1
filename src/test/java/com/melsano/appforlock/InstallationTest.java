package com.melsano.appforlock;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A newly installed app: molomainservice offers to lock it with moloinstallation_dialoge. */
@RunWith(RobolectricTestRunner.class)
public class InstallationTest {

    @Test
    public void aNewAppIsOfferedForLockingAndLockedOnLock() {
        Application app = RuntimeEnvironment.getApplication();
        MainScreenTest.install("com.example.game", "game");
        Robolectric.buildService(molomainservice.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        ShadowLooper.idleMainLooper();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(moloinstallation_dialoge.class.getName(), started.getComponent().getClassName());
        assertEquals("com.example.game", started.getStringExtra("app"));
        Robolectric.buildService(moloinstallation_dialoge.class, started).create().startCommand(0, 1);
        List<View> views = ((ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Application.WINDOW_SERVICE))).getViews();
        View dialog = views.get(views.size() - 1);
        assertEquals("game", ((TextView) dialog.findViewById(R.id.txtaname)).getText().toString());
        assertEquals("false", new DataBase(app).getlockbypackage("com.example.game"));

        dialog.findViewById(R.id.btnlock).performClick();
        assertEquals("true", new DataBase(app).getlockbypackage("com.example.game"));
        assertEquals("Lock Sucessfully", ShadowToast.getTextOfLatestToast());
        assertTrue(((ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Application.WINDOW_SERVICE))).getViews().isEmpty());
    }
}
