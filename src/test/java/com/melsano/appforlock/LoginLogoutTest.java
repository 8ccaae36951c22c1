/*
 * Tests logging out from the drawer and signing in again on the login page. Sign-in reads the
 * account from the gms.account.name, email and photo system properties. tearDown clears those and
 * deletes the profile picture, so nothing leaks between tests. login returns one column of the
 * first login-info row: 0 name, 1 e-mail, 2 photo URL.
 */
package com.melsano.appforlock;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging out from the drawer and signing in again on the login page. */
@RunWith(RobolectricTestRunner.class)
public class LoginLogoutTest {
    /**
     * Profile picture file that log-out deletes and sign-in writes.
     */
    private static final File PROFILE = new File("/sdcard/Android/data/com.melsano.appforlock/profile.jpg");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private DataBase db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        db = new DataBase(app);
    }

    @After
    public void tearDown() {
        System.clearProperty("gms.account.name");
        System.clearProperty("gms.account.email");
        System.clearProperty("gms.account.photo");
        PROFILE.delete();
    }

    private String login(int column) {
        Cursor cursor = db.getlogininfo();
        // A new cursor starts before the first row, so one moveToNext reaches row 0.
        cursor.moveToNext();
        return cursor.getString(column);
    }

    @Test
    public void logOutClearsTheAccountAndOpensTheLoginPage() throws Exception {
        StartTest.enableAccessibility();
        db.insertpassword("1234");
        // A stored account and an existing picture, so the log-out can be seen to clear both.
        db.insertlogin("Ann", "ann@example.com", "http://example.com/ann.png");
        PROFILE.getParentFile().mkdirs();
        Files.write(PROFILE.toPath(), new byte[]{1, 2, 3});
        application main = Robolectric.buildActivity(application.class).setup().get();

        // Drawer entry d10 logs out.
        main.findViewById(R.id.d10).performClick();
        assertFalse(PROFILE.exists());
        assertEquals("", login(0));
        assertEquals("", login(1));
        assertEquals("true", db.getlogout());

        // Two seconds of looper time let the delayed start of the login page run.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        // the most recent start
        assertEquals(molologin_page.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void signInStoresTheAccountAndItsPictureThenOpensTheApp() throws Exception {
        // Fixed bytes written as the photo; the saved picture must match them byte for byte.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13};
        File photo = tmp.newFile("ann.png");
        Files.write(photo.toPath(), png);
        // A file URI, so the photo is read from the local temporary file.
        String url = photo.toURI().toString();
        System.setProperty("gms.account.name", "Ann Lee");
        System.setProperty("gms.account.email", "ann@example.com");
        System.setProperty("gms.account.photo", url);
        // Logged out before signing in; success sets the flag back to "false".
        db.setlogout("true");
        molologin_page page = Robolectric.buildActivity(molologin_page.class).setup().get();

        page.findViewById(R.id.btnsignin).performClick();
        Intent started = null;
        // Sign-in finishes off the main thread, so this checks up to 400 times, 25 ms apart (about
        // 10 s), idling the looper each round so posted results run, until an activity start
        // appears.
        for (int i = 0; i < 400 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedActivity();
            if (started == null) {
                Thread.sleep(25);
            }
        }
        assertNotNull(started);
        assertEquals(application.class.getName(), started.getComponent().getClassName());
        assertTrue(page.isFinishing());
        assertEquals("Ann Lee", login(0));
        assertEquals("ann@example.com", login(1));
        assertEquals(url, login(2));
        assertEquals("false", db.getlogout());
        // The picture from the URL is stored unchanged as the profile file.
        assertArrayEquals(png, Files.readAllBytes(PROFILE.toPath()));
    }

    @Test
    public void failedSignInSaysSoAndStays() {
        // No account properties are set, so sign-in fails.
        molologin_page page = Robolectric.buildActivity(molologin_page.class).setup().get();

        page.findViewById(R.id.btnsignin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sign in failed, please try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
