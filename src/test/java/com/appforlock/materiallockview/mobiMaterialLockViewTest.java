/*
 * Drives the pattern lock view with simulated finger drags and checks what it reports, draws and
 * stores. The drag helper lays the view out as a 300px square and turns a string of cell digits
 * into DOWN, MOVE and UP events at cell centres. The first two tests read the listener's
 * callbacks, the lines recorded by the legacy canvas shadow, or real pixels. The others run the
 * screens that host the view, the new-pattern activity and the lock-screen service, and check the
 * database, vibration, toasts, started activities and the window manager's views.
 */
package com.appforlock.materiallockview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.melsano.appforlock.DataBase;
import com.melsano.appforlock.R;
import com.melsano.appforlock.molochange_pattern_password;
import com.melsano.appforlock.mololockscreen_pattern;
import com.melsano.appforlock.molopattern_lock;
import com.melsano.appforlock.molosplash_screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Legacy graphics is the class default so that a Canvas is backed by ShadowLegacyCanvas, which
 * records drawn lines for the asserts; one test overrides it with native graphics to read pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class mobiMaterialLockViewTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Tests write rows through this before starting a screen and read back what the screen stored;
     * JUnit builds a new test object, and so a new instance, for each test method.
     */
    private final DataBase db = new DataBase(app);

    /** Drags a finger over the centres of the given cells (digits 1 to 9) of a 300px grid. */
    private static void drag(View v, String cells) {
        // Without measure and layout the view has no size; the arithmetic below assumes the 300px
        // square splits into 100px cells.
        v.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 300, 300);
        // Kept outside the loop so the final UP lifts at the last cell; an empty string sends only
        // an UP at (0, 0).
        float x = 0, y = 0;
        for (int i = 0; i < cells.length(); i++) {
            // Zero-based cell index: '1' gives 0 and '9' gives 8.
            int d = cells.charAt(i) - '1';
            // For '6', d is 5, so x = 2 * 100 + 50 = 250 and y = 1 * 100 + 50 = 150, the centre of
            // the right cell in the middle row.
            x = d % 3 * 100 + 50;
            y = d / 3 * 100 + 50;
            // Only the first cell presses down; every later cell is a move with the finger still
            // down.
            touch(v, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y);
        }
        touch(v, MotionEvent.ACTION_UP, x, y);
    }

    private static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void joinsEachCellOnceAndDrawsThePath() {
        mobiMaterialLockView v = (mobiMaterialLockView) Robolectric
                .buildActivity(molopattern_lock.class).setup().get().findViewById(R.id.pattern);
        // Each callback is logged as a short string: "+" with the pattern string and the cell
        // count, or "=" with the pattern string and the row and column of the fourth cell.
        final List<String> seen = new ArrayList<String>();
        v.setOnPatternListener(new mobiMaterialLockView.OnPatternListener() {
            @Override
            public void onPatternCellAdded(List<mobiMaterialLockView.Cell> p, String s) {
                seen.add("+" + s + p.size());
            }

            @Override
            public void onPatternDetected(List<mobiMaterialLockView.Cell> p, String s) {
                seen.add("=" + s + p.get(3).row + p.get(3).column);
            }
        });
        // back over cell 2, which has joined already
        drag(v, "12325");
        // Cells 1, 2 and 3 log +11, +122 and +1233; passing back over 2 logs nothing; 5 logs
        // +12354; on lifting, the detected pattern 1235 is followed by 1 and 1, the zero-based row
        // and column of cell 5, giving =123511.
        assertEquals("[+11, +122, +1233, +12354, =123511]", seen.toString());

        Bitmap b = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // The asserts below tie the first three numbers to the line colour in the default mode,
        // the seventh to ninth to the colour in Correct mode, and the last to the stroke width.
        v.init(b, b, 1, 2, 3, 4, 5, 6, 7, 8, 9, 5);
        // A Canvas without a bitmap is enough, because the legacy shadow only records the calls.
        Canvas c = new Canvas();
        v.draw(c);
        ShadowLegacyCanvas sc = Shadow.extract(c);
        // Four joined cells, 1, 2, 3 and 5, give three segments.
        assertEquals(3, sc.getLinePaintHistoryCount());
        assertEquals(Color.rgb(1, 2, 3), sc.getDrawnLine(0).paint.getColor());
        assertEquals(5f, sc.getDrawnLine(0).paint.getStrokeWidth(), 0);

        // The pattern is kept, and the next draw uses the Correct colour.
        v.setmobiDisplayMode(mobiMaterialLockView.mobiDisplayMode.Correct);
        // Clears the recorded lines so that index 0 below is a line from the new draw.
        sc.resetCanvasHistory();
        v.draw(c);
        assertEquals(Color.rgb(7, 8, 9), sc.getDrawnLine(0).paint.getColor());

        v.clearPattern();
        sc.resetCanvasHistory();
        v.draw(c);
        assertEquals(0, sc.getLinePaintHistoryCount());

        // a touch that lifts away from every cell detects nothing
        seen.clear();
        // (100, 100) is the corner shared by cells 1, 2, 4 and 5, 50px along each axis from each
        // of their centres; the view keeps the 300px layout from the earlier drag.
        touch(v, MotionEvent.ACTION_DOWN, 100, 100);
        touch(v, MotionEvent.ACTION_UP, 100, 100);
        assertTrue(seen.isEmpty());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void withoutCellImagesEachCellIsARingAndJoinedCellsAreFilled() {
        // Native graphics renders real pixels, so colours can be read back from the 300px bitmap
        // that matches drag's layout.
        View v = Robolectric.buildActivity(molopattern_lock.class).setup().get().findViewById(R.id.pattern);
        drag(v, "15");
        Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        for (int d = 0; d < 9; d++) {
            int x = d % 3 * 100 + 50, y = d / 3 * 100 + 50;
            // 25px right of a centre is still inside the 100px cell, and there every cell, joined
            // or not, must be white.
            assertEquals("ring of cell " + (d + 1), Color.WHITE, b.getPixel(x + 25, y));
            // Only the joined cells, 1 (d = 0) and 5 (d = 4), are white at their centre.
            assertEquals("centre of cell " + (d + 1), d == 0 || d == 4, b.getPixel(x, y) == Color.WHITE);
        }
    }

    @Test
    public void newPatternEnteredTwiceIsStoredAndStartsSplash() {
        Activity a = Robolectric.buildActivity(molochange_pattern_password.class).setup().get();
        View v = a.findViewById(R.id.pattern);
        // The first drag of a new pattern moves the screen to its confirm step.
        drag(v, "1236");
        assertEquals("Confirm Password", ((TextView) a.findViewById(R.id.txt)).getText());
        drag(v, "1236");
        // A matching second drag stores the pattern digits and the type string "3".
        assertEquals("1236", db.getpassword());
        assertEquals("3", db.getpasswordtype());
        assertTrue(a.isFinishing());
        // Unlike the next test, no password is inserted first, and the finished screen starts the
        // splash screen.
        assertEquals(molosplash_screen.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shortOrDifferentPatternIsRefused() {
        // A refused pattern must leave this password in place, and its presence keeps the splash
        // screen from starting at the end.
        db.insertpassword("9999");
        Activity a = Robolectric.buildActivity(molochange_pattern_password.class).setup().get();
        View v = a.findViewById(R.id.pattern);
        TextView txt = (TextView) a.findViewById(R.id.txt);
        Vibrator vib = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);

        // Three cells are too few: the prompt stays at the first step and the device vibrates for
        // 500 ms.
        drag(v, "123");
        assertEquals("Enter New Password", txt.getText());
        assertEquals(500, shadowOf(vib).getMilliseconds());

        drag(v, "1236");
        drag(v, "1478");
        assertEquals("Password Not Match", ShadowToast.getTextOfLatestToast());
        // After the mismatch the screen still waits to confirm the first pattern, and the stored
        // password is untouched.
        assertEquals("Confirm Password", txt.getText());
        assertEquals("9999", db.getpassword());

        // the cancel key drops the attempt only: the first pattern still confirms
        ((ViewGroup) a.findViewById(R.id.mainrl)).getChildAt(2).performClick();
        // The shadow reports the latest vibration, now 300 ms from the cancel key.
        assertEquals(300, shadowOf(vib).getMilliseconds());
        drag(v, "1236");
        assertEquals("1236", db.getpassword());
        assertTrue(a.isFinishing());
        // a password existed before: no splash screen
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Stores pattern 1236 with type "3", marks the app's own package as current, then creates the
     * lock service and starts it with flags 0 and start id 1; the service must add exactly one
     * window view, whose pattern view is returned.
     */
    private View lockScreen(ServiceController<mololockscreen_pattern> s) {
        db.insertpassword("1236");
        db.insertpasswordtype("3");
        db.insertcurrentapp("com.melsano.appforlock");
        s.create().startCommand(0, 1);
        List<View> views = windowViews();
        assertEquals(1, views.size());
        return views.get(0).findViewById(R.id.pattern);
    }

    private List<View> windowViews() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) shadowOf(wm)).getViews();
    }

    @Test
    public void rightPatternUnlocks() {
        ServiceController<mololockscreen_pattern> s =
                Robolectric.buildService(mololockscreen_pattern.class, new Intent());
        drag(lockScreen(s), "1236");
        // Advances the main looper clock by 150 ms, so work posted with a delay up to that runs
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(150, TimeUnit.MILLISECONDS);
        // The right pattern removes the overlay and the service stops itself.
        assertTrue(windowViews().isEmpty());
        assertTrue(shadowOf(s.get()).isStoppedBySelf());
    }

    @Test
    public void wrongPatternIsRecorded() {
        ServiceController<mololockscreen_pattern> s =
                Robolectric.buildService(mololockscreen_pattern.class, new Intent());
        View v = lockScreen(s);
        // Two wrong drags; the overlay stays and the service keeps running.
        drag(v, "1478");
        drag(v, "1478");
        shadowOf(Looper.getMainLooper()).idleFor(150, TimeUnit.MILLISECONDS);
        assertEquals(1, windowViews().size());
        assertFalse(shadowOf(s.get()).isStoppedBySelf());

        // In the first wrong-pattern row, column 0 reads "2" after the two wrong drags, column 3
        // holds the name the lock screen records and column 4 the wrong pattern drawn.
        Cursor wp = db.getwp();
        wp.moveToNext();
        assertEquals("2", wp.getString(0));
        assertEquals("Mobile AppLock", wp.getString(3));
        assertEquals("1478", wp.getString(4));
        // The other table's first row holds the same name in column 0 and "2" in column 1.
        Cursor hd = db.gethd();
        hd.moveToNext();
        assertEquals("Mobile AppLock", hd.getString(0));
        assertEquals("2", hd.getString(1));
    }
}
