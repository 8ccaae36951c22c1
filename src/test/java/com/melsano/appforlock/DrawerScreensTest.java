/*
 * Tests the settings, backdoor and intruder selfie screens by flipping a switch or filling a
 * field, then running the main service or the PIN lock service and checking the effect. setUp
 * stores PIN "1234" with type "1" before each test. The lock service shows its overlay through the
 * window manager, and tests act on the last view in LockScreenTest's list.
 */
package com.melsano.appforlock;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's settings, backdoor and intruder selfie screens, through what they change. */
@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {
    private Application app;
    private DataBase db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        db = new DataBase(app);
        db.insertpassword("1234");
        db.insertpasswordtype("1");
    }

    private <T extends android.app.Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Starts a PIN lock screen (as molomainservice does) and returns it. */
    private mololockscreen_pin pinLockScreen() {
        // Flags 0 and start id 1; get returns the running service, so its fields and stop state
        // can be checked.
        return Robolectric.buildService(mololockscreen_pin.class).create().startCommand(0, 1).get();
    }

    /** The lock screen's overlay root. */
    private View overlay() {
        List<View> views = LockScreenTest.views();
        return views.get(views.size() - 1);
    }

    @Test
    public void appLockOffLetsALockedAppOpen() {
        StartTest.enableAccessibility();
        db.insertapp("Locked", "com.example.locked", "0", "true", "true");
        LockingTest.front("com.example.locked");

        // Clicking swlock turns app locking off, so the main service lets the locked app in front
        // through.
        open(molosetting.class).findViewById(R.id.swlock).performClick();
        Robolectric.buildService(molomainservice.class).create().startCommand(0, 1);

        // The front app is recorded as current, and no lock service is started for it.
        assertEquals("com.example.locked", db.getcurrentapp());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void keySoundTypeSoundAndVibrationFollowTheSettings() {
        molosetting setting = open(molosetting.class);
        // The rbsound3 choice makes the lock screen load and play R.raw.mobis3, and the vibration
        // switch click turns vibration off, as the asserts below show.
        setting.findViewById(R.id.rbsound3).performClick();
        setting.findViewById(R.id.swvibarate).performClick();

        mololockscreen_pin pin = pinLockScreen();
        View root = overlay();
        // The sound pool is a private field of the lock service, read by reflection.
        SoundPool pool = ReflectionHelpers.getField(pin, "soundPool");
        // throws unless the lock screen loaded mobis3
        shadowOf(pool).notifyResourceLoaded(R.raw.mobis3, true);
        root.findViewById(R.id.btn1).performClick();
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.mobis3));
        assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        // Switching sound off takes effect on the lock screen that is already running.
        setting.findViewById(R.id.swsound).performClick();
        // Forgets earlier plays, so the next check sees only the second key press.
        shadowOf(pool).clearPlayed();
        root.findViewById(R.id.btn2).performClick();
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.mobis3));
    }

    @Test
    public void backdoorOnClosesALockScreenWithFourVolumeUps() {
        // Stored off first, so the click switches the backdoor on.
        db.insertbackdoor("false");
        open(molobackdoor.class).findViewById(R.id.swbackdoor).performClick();

        mololockscreen_pin pin = pinLockScreen();
        View root = overlay();
        for (int i = 0; i < 4; i++) {
            // Only key-down events are sent; four volume-up presses make the lock service stop
            // itself.
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        }
        assertTrue(shadowOf(pin).isStoppedBySelf());
    }

    @Test
    public void intruderSelfieListsPicturesAndOnAWrongPinStartsTheCamera() {
        // One picture record: file name, time and date.
        db.insertimage("hc1.jpg", "10:11:12", "01/02/24");
        molohackcaptch screen = open(molohackcaptch.class);
        ListView list = (ListView) screen.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txthackcaptch);
        // The row shows time and date on two lines.
        assertEquals("Time: 10:11:12\nDate: 01/02/24", row.getText().toString());

        screen.findViewById(R.id.swhackcaptch).performClick();
        pinLockScreen();
        View root = overlay();
        // Four presses of 1 enter 1111, a wrong PIN against the stored 1234, and that starts the
        // camera service.
        for (int i = 0; i < 4; i++) {
            root.findViewById(R.id.btn1).performClick();
        }
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(molocameraservice.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void securityQuestionWithoutAnAnswerIsRefused() {
        molosetting setting = open(molosetting.class);
        ((EditText) setting.findViewById(R.id.etfpq)).setText("First pet?");
        // A question without an answer is refused with a toast, and the stored question stays
        // empty.
        setting.findViewById(R.id.btnfpsave).performClick();
        assertEquals("Please enter both the question and the answer.", ShadowToast.getTextOfLatestToast());
        assertEquals("", db.getfpq());

        ((EditText) setting.findViewById(R.id.etfpa)).setText("Rex");
        setting.findViewById(R.id.btnfpsave).performClick();
        assertEquals("First pet?", db.getfpq());
        assertEquals("Rex", db.getfpa());
    }
}
