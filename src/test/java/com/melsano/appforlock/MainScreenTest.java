/*
 * Tests the main screen: the first start (PIN setup, splash, app list), locking and unlocking
 * rows, the drawer with its login header and entries, and the password-type chooser with the mixed
 * and image setup screens. setUp turns on accessibility, grants usage access and installs two
 * launchable packages. Helpers click keys by resource id name, find views by their text, and open
 * the next started activity from its own intent. mainScreen stores a password so the first-start
 * flow is skipped and lays the list out so its rows exist.
 */
package com.melsano.appforlock;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Process;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first start, the application list, the drawer and the password type chooser. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    Application app;
    DataBase db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        db = new DataBase(app);
        StartTest.enableAccessibility();
        // the user has granted usage access in the settings
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Both packages show in the list under their labels; "com.android.vending" is expected to
        // start out locked.
        install("com.example.maps", "maps");
        install("com.android.vending", "Store");
    }

    /**
     * Installs a package with a label and a main launcher activity, so a launcher-intent query
     * finds it.
     */
    static void install(String pkg, String label) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = pkg;
        p.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(p);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, f);
    }

    Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    <T extends Activity> T open(Class<T> type) {
        Intent i = next();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    /**
     * An unknown id name gives id 0, findViewById returns null and the click throws.
     */
    static void click(Activity a, String id) {
        a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName())).performClick();
    }

    /**
     * Clicks "btn" plus each character plus the suffix, e.g. keys "12" with suffix "a" click btn1a
     * and then btn2a.
     */
    static void tap(Activity a, String keys, String suffix) {
        for (char k : keys.toCharArray()) {
            click(a, "btn" + k + suffix);
        }
    }

    /**
     * Depth-first search for the first TextView whose text equals text; null if none.
     */
    static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    application mainScreen() {
        db.insertpassword("1234");
        application a = Robolectric.buildActivity(application.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.list);
        // A ListView creates its rows only after layout, so it is measured and laid out at
        // 480x800.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return a;
    }

    /**
     * The label TextView is a direct child of its row, whose lock icon's content description is
     * "Locked" or "Unlocked".
     */
    static String lockShown(application a, String name) {
        View row = (View) withText(a.findViewById(R.id.list), name).getParent();
        return String.valueOf(((ImageView) row.findViewById(R.id.imglock)).getContentDescription());
    }

    @Test
    public void firstStartSavesThePinAndTheSplashOpensTheAppList() {
        // With no password stored, the app opens the PIN setup.
        Robolectric.buildActivity(application.class).setup();
        molochange_pin_password pin = open(molochange_pin_password.class);
        tap(pin, "12", "a");
        // Cancel clears the "12" typed so far.
        pin.cancel(null);
        tap(pin, "3456", "a");
        // The second entry 3457 does not match 3456, so nothing is saved; the first entry stays,
        // and typing 3456 again confirms it.
        tap(pin, "3457", "a");
        assertEquals("Password Not Match", ShadowToast.getTextOfLatestToast());
        assertEquals("", db.getpassword());
        tap(pin, "3456", "a");
        assertEquals("3456", db.getpassword());
        assertEquals("1", db.getpasswordtype());
        assertTrue(pin.isFinishing());

        molosplash_screen splash = open(molosplash_screen.class);
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
        application a = open(application.class);
        // Usage access was granted in setUp, so no settings screen follows.
        assertNull("usage access is not asked for again", next());
        ListView list = (ListView) a.findViewById(R.id.list);
        // Three rows: the two installed packages and this app.
        assertEquals(3, list.getAdapter().getCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Maps starts unlocked; the store and this app start locked.
        assertEquals("Unlocked", lockShown(a, "Maps"));
        assertEquals("Locked", lockShown(a, "Store"));
        assertEquals("Locked", lockShown(a, "Mobile AppLock"));
    }

    @Test
    public void rowsAndLockAllAndUnlockAllSwitchTheLocks() {
        application a = mainScreen();
        View maps = (View) withText(a.findViewById(R.id.list), "Maps").getParent();
        // Each click on a row toggles its lock.
        maps.performClick();
        assertEquals("true", db.getlockbypackage("com.example.maps"));
        assertEquals("Locked", lockShown(a, "Maps"));
        maps.performClick();
        assertEquals("false", db.getlockbypackage("com.example.maps"));
        assertEquals("Unlocked", lockShown(a, "Maps"));

        withText(a.getWindow().getDecorView(), "Lock all").performClick();
        assertEquals("false", db.getanim());
        assertEquals("true", db.getlockbypackage("com.example.maps"));

        withText(a.getWindow().getDecorView(), "Unlock all").performClick();
        assertEquals("false", db.getlockbypackage("com.example.maps"));
        // Unlock all leaves the store and this app locked.
        assertEquals("true", db.getlockbypackage("com.android.vending"));
        assertEquals("true", db.getlockbypackage("com.melsano.appforlock"));
    }

    /** Natively drawn: the picture is decoded from the file and the text has its real height. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theDrawerShowsTheLoginAndOpensEachScreen() throws Exception {
        db.insertlogin("Ann", "ann@example.com", "");
        new File("/sdcard/Android/data/com.melsano.appforlock").mkdirs();
        FileOutputStream out = new FileOutputStream("/sdcard/Android/data/com.melsano.appforlock/profile.jpg");
        // A 60x40 picture, so the round one shown must have been cut from a picture that is not
        // square.
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        application a = mainScreen();
        DrawerLayout drawer = (DrawerLayout) a.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        assertEquals("Ann", ((TextView) a.findViewById(R.id.txtdname)).getText().toString());
        TextView email = (TextView) a.findViewById(R.id.txtde);
        assertEquals("ann@example.com", email.getText().toString());
        ShadowLooper.idleMainLooper();
        // The e-mail view is as tall as its text layout, so no line is cut off.
        assertEquals("the whole e-mail line shows", email.getLayout().getHeight(), email.getHeight());
        Bitmap round = ((BitmapDrawable) a.findViewById(R.id.ivprofile).getBackground()).getBitmap();
        assertEquals(round.getWidth(), round.getHeight());
        // Entry d1 closes the drawer; the close animation is stepped 50 times 20 ms, one second in
        // all.
        a.findViewById(R.id.d1).performClick();
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
        assertTrue(!drawer.isDrawerOpen(GravityCompat.START));
        drawer.openDrawer(GravityCompat.START, false);

        // Drawer entry ids paired with the activity each should start.
        Object[][] entries = {{R.id.d2, molowallpaper_change.class}, {R.id.d4, molochangepassword.class},
                {R.id.d5, molosetting.class}, {R.id.d6, molobackdoor.class}, {R.id.d7, molohackcaptch.class},
                {R.id.d12, molowp_details.class}};
        for (Object[] e : entries) {
            a.findViewById((Integer) e[0]).performClick();
            assertEquals(((Class<?>) e[1]).getName(), next().getComponent().getClassName());
        }
        a.findViewById(R.id.d8).performClick();
        // d8 is expected to start a view intent for this app's store page.
        assertEquals("https://play.google.com/store/apps/details?id=com.melsano.appforlock", next().getDataString());
    }

    @Test
    public void theChooserOpensEachPasswordScreenAndTheMixedAndImageScreensSave() {
        int[] choices = {R.id.btnpin, R.id.btnmix, R.id.btnpattern, R.id.btnimage};
        Class<?>[] screens = {molochange_pin_password.class, molochange_mix_password.class,
                molochange_pattern_password.class, molochange_image_password.class};
        for (int i = 0; i < 4; i++) {
            // A fresh chooser is built for each choice.
            molochangepassword chooser = Robolectric.buildActivity(molochangepassword.class).setup().get();
            chooser.findViewById(choices[i]).performClick();
            assertEquals(screens[i].getName(), next().getComponent().getClassName());
        }

        molochange_mix_password mix = Robolectric.buildActivity(molochange_mix_password.class).setup().get();
        // "ab12x" first, then a confirmation: "ab13", Back removes the 3, and "2x" makes "ab12x",
        // which matches and is saved.
        tap(mix, "ab12x", "");
        tap(mix, "ab13", "");
        mix.findViewById(R.id.btnback).performClick();
        tap(mix, "2x", "");
        assertEquals("ab12x", db.getpassword());
        assertEquals("2", db.getpasswordtype());
        assertEquals(molochangepassword.class.getName(), next().getComponent().getClassName());

        molochange_image_password image = Robolectric.buildActivity(molochange_image_password.class).setup().get();
        // Areas 10, 11, 12 and then 1, 1, 1 do not match, so the mixed password stays.
        for (String area : new String[] {"10", "11", "12", "1", "1", "1"}) click(image, "bi" + area);
        assertEquals("Touch area not Match", ShadowToast.getTextOfLatestToast());
        assertEquals("ab12x", db.getpassword());
        for (String area : new String[] {"10", "11", "12"}) click(image, "bi" + area);
        // The image password is saved as the area numbers joined: 10, 11, 12 give "101112".
        assertEquals("101112", db.getpassword());
        assertEquals("4", db.getpasswordtype());
        assertNotNull(next());
    }
}
