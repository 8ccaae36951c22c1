/*
 * Drives the PIN, mixed and image lock services as overlays. Each test stores a password and its
 * type, starts the service, clicks the overlay keys by resource id name and then checks the state
 * left behind: the overlay gone or kept, self-stop, the wrong-attempt and hack-display tables,
 * notifications and services started next. Wrong entries made while the app's own package is
 * current are recorded under "Mobile AppLock". The static helpers views, start and idle are also
 * used by LockExtrasTest. idle(200) lets delayed removal of the overlay run before the checks.
 */
package com.melsano.appforlock;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lock screen services driven through their overlay keys, as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    /**
     * Package used to look up key ids by name and, in several tests, as the current app.
     */
    static final String PKG = "com.melsano.appforlock";
    final Application app = RuntimeEnvironment.getApplication();
    final DataBase database = new DataBase(app);

    /**
     * Overlays added through the application's WindowManager, in the order they were added, read
     * from Robolectric's shadow.
     */
    static List<View> views() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) shadowOf(wm)).getViews();
    }

    /**
     * Creates the service and sends one start command (flags 0, start id 1) with an explicit
     * intent for its class, as the app starts it, then returns the instance.
     */
    static <T extends Service> T start(Class<T> c) {
        return Robolectric.buildService(c, new Intent(RuntimeEnvironment.getApplication(), c))
                .create().startCommand(0, 1).get();
    }

    /**
     * Moves the main looper clock forward by ms, running every task that falls due within it.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /** Clicks the keys of the lock screen window with these id names. */
    void press(String... keys) {
        // Keys go to the overlay added last. An unknown name gives id 0, findViewById returns null
        // and the click throws, so a mistyped key fails the test.
        View root = views().get(views().size() - 1);
        for (String key : keys) {
            root.findViewById(app.getResources().getIdentifier(key, "id", PKG)).performClick();
        }
    }

    void key(int code) {
        // Sends only a key-down event to the first overlay.
        views().get(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    /**
     * Drains Robolectric's started-service queue, so a later call sees only services started after
     * this one.
     */
    List<Intent> startedServices() {
        List<Intent> list = new ArrayList<>();
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            list.add(i);
        }
        return list;
    }

    /**
     * First row of the wrong-attempt table, which holds the newest attempt: column 0 is its
     * number, 3 the app name and 4 the entered password.
     */
    String[] lastWrongAttempt() {
        Cursor c = database.getwp();
        c.moveToFirst();
        String[] row = {c.getString(0), c.getString(3), c.getString(4)};
        c.close();
        return row;
    }

    /**
     * Formats the first hack-display row as "app=count".
     */
    String hackDisplay() {
        Cursor c = database.gethd();
        c.moveToFirst();
        String s = c.getString(0) + "=" + c.getString(1);
        c.close();
        return s;
    }

    /**
     * Type "1" is PIN, "2" mixed and "4" image, as the screens in these tests use them.
     */
    void setPassword(String password, String type) {
        database.insertpassword(password);
        database.insertpasswordtype(type);
    }

    @Test
    public void pinRightEntryRemovesOverlayAndStops() {
        setPassword("1234", "1");
        Service s = start(mololockscreen_pin.class);
        assertEquals(1, views().size());
        press("btn1", "btn2", "btn3", "btn4");
        idle(200);
        assertTrue(views().isEmpty());
        assertTrue(shadowOf(s).isStoppedBySelf());
        // A wrong-attempt id of "0" means no wrong attempts are pending.
        assertEquals("0", database.getwpid());
    }

    @Test
    public void pinWrongEntriesAreRecordedAndStartTheCameraOnce() {
        setPassword("1234", "1");
        database.insertcurrentapp(PKG);
        // Turns on the picture of a wrong entry.
        database.inserthackcaptch("true");
        Service s = start(mololockscreen_pin.class);
        // Two wrong entries, 9999 and then 5678.
        press("btn9", "btn9", "btn9", "btn9", "btn5", "btn6", "btn7", "btn8");
        idle(200);
        // The second attempt is numbered 2 and stores what was typed.
        assertEquals("[2, Mobile AppLock, 5678]", java.util.Arrays.toString(lastWrongAttempt()));
        assertEquals("Mobile AppLock=2", hackDisplay());
        List<Intent> started = startedServices();
        // Two wrong entries start the camera service only once.
        assertEquals(1, started.size());
        assertEquals(molocameraservice.class.getName(), started.get(0).getComponent().getClassName());
        // A wrong entry keeps the overlay up and the service running.
        assertEquals(1, views().size());
        assertFalse(shadowOf(s).isStoppedBySelf());
    }

    @Test
    public void pinUnlockOfThisAppAfterWrongEntryNotifiesAndOpensIntruderDialog() {
        setPassword("1234", "1");
        database.insertcurrentapp(PKG);
        database.inserthackcaptch("true");
        start(mololockscreen_pin.class);
        press("btn9", "btn9", "btn9", "btn9");
        // Drains the camera start so that the list below holds only what the unlock starts.
        startedServices();
        press("btn1", "btn2", "btn3", "btn4");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(1);
        // Notification 1 reports the count in its title, which starts with two spaces.
        assertEquals("  1 time wrong password enter", shadowOf(n).getContentTitle().toString());
        assertEquals(molowp_details.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        List<Intent> started = startedServices();
        assertEquals(1, started.size());
        assertEquals(molohackcaptch_dialoge.class.getName(), started.get(0).getComponent().getClassName());
        // The dialog receives the locked app's label in the "an" extra.
        assertEquals("Mobile AppLock", started.get(0).getStringExtra("an"));
        // Unlocking resets the wrong-attempt id to "0".
        assertEquals("0", database.getwpid());
    }

    @Test
    public void pinBackGoesHome() {
        setPassword("1234", "1");
        Service s = start(mololockscreen_pin.class);
        key(KeyEvent.KEYCODE_BACK);
        // Back starts the home screen instead of unlocking.
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        idle(200);
        assertTrue(views().isEmpty());
        assertTrue(shadowOf(s).isStoppedBySelf());
    }

    @Test
    public void pinBackdoorStopsOnTheFourthVolumeUp() {
        setPassword("1234", "1");
        // With the backdoor on, volume-up presses are counted and the fourth one stops the
        // service.
        database.insertbackdoor("true");
        Service s = start(mololockscreen_pin.class);
        for (int i = 0; i < 3; i++) {
            key(KeyEvent.KEYCODE_VOLUME_UP);
        }
        assertFalse(shadowOf(s).isStoppedBySelf());
        key(KeyEvent.KEYCODE_VOLUME_UP);
        assertTrue(shadowOf(s).isStoppedBySelf());
    }

    @Test
    public void mixedCancelClearsTheEntry() {
        setPassword("ab123", "2");
        database.insertcurrentapp(PKG);
        Service s = start(mololockscreen_mixpassword.class);
        // Cancel clears "ab12", so the next five keys form "ab123" alone; without it the entry
        // would be "ab12ab123".
        press("btna", "btnb", "btn1", "btn2", "btncancle", "btna", "btnb", "btn1", "btn2", "btn3");
        idle(200);
        assertTrue(views().isEmpty());
        assertTrue(shadowOf(s).isStoppedBySelf());
    }

    @Test
    public void mixedWrongThenRightForThisAppRecordsAndNotifies() {
        setPassword("ab123", "2");
        database.insertcurrentapp(PKG);
        database.inserthackcaptch("true");
        Service s = start(mololockscreen_mixpassword.class);
        // After five keys, the length of "ab123", the wrong entry is already recorded.
        press("btnx", "btny", "btnz", "btn1", "btn2");
        assertEquals("[1, Mobile AppLock, xyz12]", java.util.Arrays.toString(lastWrongAttempt()));
        assertEquals("Mobile AppLock=1", hackDisplay());
        press("btna", "btnb", "btn1", "btn2", "btn3");
        idle(200);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(molowp_details.class.getName(), shadowOf(shadowOf(nm).getNotification(1).contentIntent)
                .getSavedIntent().getComponent().getClassName());
        List<Intent> started = startedServices();
        // The camera started by the wrong entry comes first, then the intruder dialog started by
        // the unlock.
        assertEquals(2, started.size());
        assertEquals(molocameraservice.class.getName(), started.get(0).getComponent().getClassName());
        assertEquals(molohackcaptch_dialoge.class.getName(), started.get(1).getComponent().getClassName());
        assertTrue(shadowOf(s).isStoppedBySelf());
    }

    @Test
    public void imageWrongThenRightForThisAppRecordsAndNotifies() {
        // An image password of "123" means touching areas bi1, bi2 and bi3 in order.
        setPassword("123", "4");
        database.insertcurrentapp(PKG);
        Service s = start(mololockscreen_image.class);
        press("bi4", "bi5", "bi6");
        // Image entries are recorded as "image touch", not as the areas touched.
        assertEquals("[1, Mobile AppLock, image touch]", java.util.Arrays.toString(lastWrongAttempt()));
        assertEquals("Mobile AppLock=1", hackDisplay());
        press("bi1", "bi2", "bi3");
        idle(200);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without the picture setting there is a notification but no camera or dialog.
        assertEquals(1, shadowOf(nm).size());
        assertTrue(startedServices().isEmpty());
        assertTrue(views().isEmpty());
        assertTrue(shadowOf(s).isStoppedBySelf());
    }

    @Test
    public void imageUnlockAfterATenthWrongEntryNotifiesOfAllTen() {
        setPassword("123", "4");
        database.insertcurrentapp(PKG);
        // An existing attempt with id 9, so the next wrong entry is the tenth.
        database.insertwp("9", "01:00:00", "01/01/25", "Mobile AppLock", "image touch");
        start(mololockscreen_image.class);
        press("bi4", "bi5", "bi6", "bi1", "bi2", "bi3");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The title counts all ten wrong entries, the earlier nine included.
        assertEquals("  10 time wrong password enter", shadowOf(shadowOf(nm).getNotification(1)).getContentTitle().toString());
        assertEquals("0", database.getwpid());
    }

    @Test
    public void imageBackResetsAStartedEntryInsteadOfGoingHome() {
        setPassword("123", "4");
        Service s = start(mololockscreen_image.class);
        // One area touched, then Back shows "Reset" and does not go home.
        press("bi9");
        key(KeyEvent.KEYCODE_BACK);
        assertEquals("Reset", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        // The full right sequence then unlocks, so the reset dropped the touched bi9.
        press("bi1", "bi2", "bi3");
        idle(200);
        assertTrue(shadowOf(s).isStoppedBySelf());
    }
}
