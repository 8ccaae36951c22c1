/*
 * Tests when a lock screen starts. molomainservice polls the foreground package on the main
 * looper, stores it as the current app and starts the lock screen for the stored password type
 * when a locked app comes to the front. The application activity locks itself on resume. setUp
 * turns on accessibility and stores a four-digit password and one locked app; front makes a
 * package the most recently used, and poll advances one polling period. Clearing the current app
 * with insertcurrentapp("") makes the same front app count as newly opened, since an app that is
 * already current is not locked again.
 */
package com.melsano.appforlock;

import android.Manifest;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** When a lock screen shows: molomainservice's polling and application's own lock. */
@RunWith(RobolectricTestRunner.class)
public class LockingTest {
    Application app;
    DataBase db;
    /**
     * Grows with every front call, so each package made front has a later last-used time than any
     * before it, in every test.
     */
    static long used = 1;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        db = new DataBase(app);
        StartTest.enableAccessibility();
        db.insertpassword("1234");
        // Maps is the one locked app that the tests bring to the front.
        db.insertapp("Maps", "com.example.maps", "", "true", "true");
    }

    /** Makes the package the most recently used one, as the foreground app is seen from API 23. */
    static void front(String pkg) {
        // A daily usage record spanning all time whose last-used value is the next counter value,
        // so pkg is the newest.
        shadowOf((UsageStatsManager) RuntimeEnvironment.getApplication().getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
                UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                        .setPackageName(pkg).setFirstTimeStamp(0).setLastTimeStamp(Long.MAX_VALUE)
                        .setLastTimeUsed(used++).build());
    }

    /** The service polls once on start and then every 300 ms. */
    static void poll() {
        // 300 ms of looper time covers exactly one poll.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    String nextStarted() {
        Intent i = shadowOf(app).getNextStartedService();
        // Class name of the next started service, or null when none is queued.
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void aLockedAppInFrontShowsTheStoredLockScreenAndLeavingItStopsIt() {
        // Indexed by password type minus one: 1 PIN, 2 mixed, 3 pattern, 4 image.
        Class<?>[] screens = {mololockscreen_pin.class, mololockscreen_mixpassword.class,
                mololockscreen_pattern.class, mololockscreen_image.class};
        front("com.example.maps");
        // The first poll runs at start; with no type stored, the PIN screen is expected.
        Robolectric.buildService(molomainservice.class).create().startCommand(0, 1);
        assertEquals(mololockscreen_pin.class.getName(), nextStarted());
        assertEquals("com.example.maps", db.getcurrentapp());
        poll();
        assertNull("the app already in front is not locked again", nextStarted());

        for (int type = 2; type <= 4; type++) {
            db.insertpasswordtype(String.valueOf(type));
            // Clearing the current app lets the still-front Maps lock again, now with the new
            // type.
            db.insertcurrentapp("");
            poll();
            assertEquals(screens[type - 1].getName(), nextStarted());
        }

        // Leaving for an app that is not locked starts nothing, records it as current and stops
        // the image screen and then the installation dialog.
        front("com.example.notes");
        poll();
        assertNull(nextStarted());
        assertEquals("com.example.notes", db.getcurrentapp());
        assertEquals(mololockscreen_image.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(moloinstallation_dialoge.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /**
     * Counts log lines tagged "packagename"; the test expects one per poll.
     */
    static int polls() {
        int n = 0;
        for (ShadowLog.LogItem l : ShadowLog.getLogs()) {
            if (l.tag.equals("packagename")) n++;
        }
        return n;
    }

    @Test
    public void oneServicePollsEvery300msHoweverOftenItStartsAndStopsWhenDestroyed() {
        ServiceController<molomainservice> c = Robolectric.buildService(molomainservice.class).create().startCommand(0, 1);
        // A second start command and a removed task must not add a second polling loop.
        c.startCommand(0, 2);
        c.get().onTaskRemoved(null);
        int before = polls();
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        // 3000 ms at one poll per 300 ms gives 10 polls.
        assertEquals(10, polls() - before);
        c.destroy();
        before = polls();
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        // After destroy the service polls no more.
        assertEquals(0, polls() - before);
    }

    @Test
    public void theStoreAndInstallersLockOutsideTheListButLaunchersAndThisAppNever() {
        // The launcher and this app are in the lock list, yet they are never expected to lock.
        db.insertapp("Home", "com.android.launcher3", "", "true", "true");
        db.insertapp("Mobile AppLock", "com.melsano.appforlock", "", "true", "true");
        Robolectric.buildService(molomainservice.class).create().startCommand(0, 1);
        String[] packages = {"com.android.vending", "com.android.launcher3", "com.google.android.packageinstaller",
                "com.melsano.appforlock", "com.android.packageinstaller"};
        for (int i = 0; i < packages.length; i++) {
            front(packages[i]);
            poll();
            // Even indexes (store and installers) expect the PIN screen; odd ones (launcher and
            // this app) expect nothing, and every front package becomes current.
            assertEquals(packages[i], i % 2 == 0 ? mololockscreen_pin.class.getName() : null, nextStarted());
            assertEquals(packages[i], db.getcurrentapp());
        }
    }

    @Test
    public void nothingLocksWithAShortPasswordOrWithoutTheAccessibilityService() {
        // A password of " 12 " does not count, so nothing locks.
        db.insertpassword(" 12 ");
        front("com.example.maps");
        Robolectric.buildService(molomainservice.class).create().startCommand(0, 1);
        assertNull(nextStarted());

        // "123" is enough, but only while accessibility is on.
        db.insertpassword("123");
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0);
        db.insertcurrentapp("");
        poll();
        assertNull(nextStarted());

        StartTest.enableAccessibility();
        db.insertcurrentapp("");
        poll();
        assertEquals(mololockscreen_pin.class.getName(), nextStarted());
    }

    @Test
    public void thisAppLocksItselfOnResumeUnlessItIsCurrentOrWasJustUnlocked() {
        // With usage access granted, the activity starts the main service and locks itself.
        shadowOf(app).grantPermissions(Manifest.permission.PACKAGE_USAGE_STATS);
        db.insertpasswordtype("2");
        ActivityController<application> c = Robolectric.buildActivity(application.class).setup();
        assertEquals(molomainservice.class.getName(), nextStarted());
        // Type "2" picks the mixed screen, and the app's own package becomes current.
        assertEquals(mololockscreen_mixpassword.class.getName(), nextStarted());
        assertEquals("com.melsano.appforlock", db.getcurrentapp());
        // Resuming while this app is current does not lock again.
        c.pause().resume();
        assertNull(nextStarted());

        db.insertcurrentapp("");
        // A set forgot flag skips one lock and is reset to "false".
        db.insertflagfp("true");
        c.pause().resume();
        assertNull(nextStarted());
        assertEquals("false", db.getflagfp());
        db.insertcurrentapp("");
        c.pause().resume();
        assertEquals(mololockscreen_mixpassword.class.getName(), nextStarted());
    }

    @Test
    public void backTwiceWithinASecondGoesHome() {
        db.insertpasswordtype("1");
        // This app is already current, so no lock screen starts; earlier starts are cleared before
        // pressing Back.
        db.insertcurrentapp("com.melsano.appforlock");
        application a = Robolectric.buildActivity(application.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        a.onBackPressed();
        assertEquals("Press again to Exit", ShadowToast.getTextOfLatestToast());
        // A second press after a full second counts as a first one again, so it only shows the
        // toast.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        a.onBackPressed();
        assertNull(shadowOf(app).getNextStartedActivity());
        // This press is within a second of the last one, so home starts.
        a.onBackPressed();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void thePatternLockOpensFullScreen() {
        molopattern_lock p = Robolectric.buildActivity(molopattern_lock.class).setup().get();
        // The FLAG_FULLSCREEN bit is set on the window.
        assertNotEquals(0, p.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertTrue(p.findViewById(R.id.pattern) instanceof com.appforlock.materiallockview.mobiMaterialLockView);
    }
}
