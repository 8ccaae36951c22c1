/*
 * enableAccessibility writes the two secure settings that mark the app's service as on, and
 * StartApp reuses it. The first test leaves them unset and follows the redirect to the settings,
 * the toast and the dialog through both of its buttons. The second sets them while no password
 * exists and expects exactly one start of the PIN screen and the launcher finishing. Robolectric
 * gives each test fresh settings, so the first test sees the service off.
 */
package com.melsano.appforlock;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher activity `application` before the app can be used. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * This is the package/class form that the platform stores in the enabled-services list; here
     * the list holds one entry.
     */
    static final String SERVICE = "com.melsano.appforlock/com.melsano.appforlock.molomainservice";

    static void enableAccessibility() {
        // Both settings are needed: the flag 1 turns accessibility on, and the list names which
        // services are enabled.
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, SERVICE);
    }

    @Test
    public void withoutTheServiceItSendsTheUserToTheAccessibilitySettings() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<application> c = Robolectric.buildActivity(application.class).setup();
        // getNextStartedActivity removes the intent it returns, so later checks see only new
        // starts.
        assertEquals("android.settings.ACCESSIBILITY_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
        assertEquals("Please, Must be ON your Mobile AppLock Accessibility Services.", ShadowToast.getTextOfLatestToast());

        // Pausing and resuming replays the return from the settings screen, and the test expects a
        // showing dialog afterwards.
        c.pause().resume();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The lock button must both reopen the settings and dismiss the dialog.
        dialog.findViewById(R.id.btnlock).performClick();
        assertEquals("android.settings.ACCESSIBILITY_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(!dialog.isShowing());

        c.pause().resume();
        // The cancel button on the dialog from this second resume must end the launcher.
        ShadowDialog.getLatestDialog().findViewById(R.id.btncancle).performClick();
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void withTheServiceAndNoPasswordItAsksForAPin() {
        enableAccessibility();
        application a = Robolectric.buildActivity(application.class).setup().get();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(molochange_pin_password.class.getName(), next.getComponent().getClassName());
        // The queue is empty once the first intent is taken, so null proves a single start.
        assertNull("the PIN screen opens once", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(a.isFinishing());
    }
}
