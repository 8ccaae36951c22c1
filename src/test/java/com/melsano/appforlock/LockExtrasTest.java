/*
 * Robolectric tests for the screens and services the lock screens lead to: the forgot-password
 * page opened from the PIN overlay, the wrong-attempt table, the camera service that takes and
 * records a picture, and the intruder dialog service. Each test seeds a DataBase through the same
 * setters the app reads. It then starts the component, drives it by clicks and the looper clock,
 * and checks toasts, database rows, started intents, window-manager overlays and whether the
 * service stopped itself. The start, views and idle helpers are shared statics from
 * LockScreenTest.
 */
package com.melsano.appforlock;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.melsano.appforlock.LockScreenTest.idle;
import static com.melsano.appforlock.LockScreenTest.start;
import static com.melsano.appforlock.LockScreenTest.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the lock screens open: forgot page, wrong password details, camera and intruder dialog. */
@RunWith(RobolectricTestRunner.class)
public class LockExtrasTest {
    /**
     * Folder where the app keeps its pictures; file names from the image table are appended
     * directly, so it must end with a slash.
     */
    static final String FOLDER = "/sdcard/Android/data/com.melsano.appforlock/";
    final Application app = RuntimeEnvironment.getApplication();
    final DataBase database = new DataBase(app);

    @Test
    public void forgotPageFromThePinScreenChecksTheAnswer() {
        // The password, question and answer must all be stored; the page shows the question read
        // from here.
        database.insertpassword("1234");
        database.insertfpq("First pet?");
        database.insertfpa("Tom");
        Service pin = start(mololockscreen_pin.class);
        // The forgot key on the PIN overlay is expected to stop the service and start the forgot
        // page, whose start intent is then used to build it.
        views().get(0).findViewById(R.id.btnfp).performClick();
        assertTrue(shadowOf(pin).isStoppedBySelf());
        moloforgot_password_page page = Robolectric.buildActivity(
                moloforgot_password_page.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("First pet?", ((TextView) page.findViewById(R.id.txtfpq)).getText().toString());
        EditText answer = (EditText) page.findViewById(R.id.edtfpa);
        View submit = page.findViewById(R.id.btnsubmit);

        // An empty answer only prompts with a toast.
        submit.performClick();
        assertEquals("Please enter the answer", ShadowToast.getTextOfLatestToast());
        answer.setText("Rex");
        submit.performClick();
        assertEquals("Wrong answer", ShadowToast.getTextOfLatestToast());
        // A wrong answer leaves the skip flag at "false" and keeps the page open.
        assertEquals("false", database.getflagfp());
        assertFalse(page.isFinishing());

        // A locked package is made current so that the later resume of the main screen has
        // something that could lock.
        database.insertcurrentapp("com.example.maps");
        // Mixed case and surrounding spaces still match the stored answer "Tom".
        answer.setText("  tOM ");
        submit.performClick();
        assertTrue(page.isFinishing());
        assertEquals("no skip is left for a later visit", "false", database.getflagfp());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(application.class.getName(), opened.getComponent().getClassName());
        // The main activity needs accessibility and usage access to start its polling service;
        // earlier starts are cleared so the next reads see only what this activity starts.
        StartTest.enableAccessibility();
        shadowOf(app).grantPermissions(Manifest.permission.PACKAGE_USAGE_STATS);
        shadowOf(app).clearStartedServices();
        ActivityController<application> main = Robolectric.buildActivity(application.class, opened).setup();
        assertEquals(molomainservice.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Only the main service starts: the right answer lets the user in without another lock
        // screen.
        assertNull("the right answer lets the user in", shadowOf(app).getNextStartedService());
        // Once the one skip is used, making the app current again and resuming brings the PIN lock
        // back.
        database.insertcurrentapp("com.example.maps");
        main.pause().resume();
        assertEquals("a later return locks", mololockscreen_pin.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void forgotPageWithoutAQuestionPointsToSettings() {
        // With no stored question, the page points to Settings and the submit key is disabled.
        moloforgot_password_page page = Robolectric.buildActivity(moloforgot_password_page.class).setup().get();
        assertTrue(((TextView) page.findViewById(R.id.txtfpq)).getText().toString().contains("Settings"));
        assertFalse(page.findViewById(R.id.btnsubmit).isEnabled());
    }

    @Test
    public void detailsListTheAttemptsNewestFirstUnderTheHeader() {
        // Two wrong attempts with ids 1 and 2; the table is expected to show id 2 first.
        database.insertwp("1", "01:00:00", "01/01/25", "WhatsApp", "1111");
        database.insertwp("2", "02:00:00", "02/01/25", "Gmail", "2222");
        TableLayout table = (TableLayout) Robolectric.buildActivity(molowp_details.class).setup().get()
                .findViewById(R.id.wptable);
        // Three rows: the header plus one row per attempt.
        assertEquals(3, table.getChildCount());
        assertEquals("Time Date App Password Enter", row(table, 0));
        assertEquals("02:00:00 02/01/25 Gmail 2222", row(table, 1));
        assertEquals("01:00:00 01/01/25 WhatsApp 1111", row(table, 2));
    }

    /**
     * Joins the texts of row i's cells with single spaces, e.g. cells "Time" and "Date" give "Time
     * Date"; every cell must be a TextView or the cast fails.
     */
    static String row(TableLayout table, int i) {
        TableRow r = (TableRow) table.getChildAt(i);
        StringBuilder s = new StringBuilder();
        for (int j = 0; j < r.getChildCount(); j++) {
            s.append(j > 0 ? " " : "").append(((TextView) r.getChildAt(j)).getText());
        }
        return s.toString();
    }

    @Test
    public void cameraServiceTakesAFrontPictureAndRecordsIt() {
        // A back camera at id 0 and a front one at id 1, so choosing the front camera shows up as
        // opened id 1.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        Service s = start(molocameraservice.class);
        // The overlay added first is the preview view that the capture draws into.
        assertTrue(views().get(0) instanceof moloCameraPreview);
        // One second of looper time lets the capture and the save run.
        idle(1000);
        // The image row is looked up by the last image id; its columns are 0 id, 1 file name, 2
        // time as HH:MM:SS, 3 date as DD/MM/YY.
        Cursor c = database.getimage(Integer.valueOf(database.getlid()));
        c.moveToFirst();
        File file = new File(FOLDER + c.getString(1));
        // Deleting the picture both proves it was written and removes it.
        assertTrue(file.delete());
        assertEquals("1", c.getString(0));
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(c.getString(2).matches("\\d\\d:\\d\\d:\\d\\d"));
        assertTrue(c.getString(3).matches("\\d\\d/\\d\\d/\\d\\d"));
        // After the capture the preview overlay is removed and the service stops itself.
        assertTrue(views().isEmpty());
        assertTrue(shadowOf(s).isStoppedBySelf());
    }

    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        @Implementation
        protected static Camera open(int id) {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void cameraThatCannotOpenStopsTheService() {
        Service s = start(molocameraservice.class);
        assertTrue(shadowOf(s).isStoppedBySelf());
        assertTrue(views().isEmpty());
        // A last image id of "0" means no picture row was saved.
        assertEquals("0", database.getlid());
    }

    @Test
    public void intruderDialogShowsTheLastPictureAppAndTries() throws Exception {
        // A small real JPEG, so the dialog has a file to decode.
        new File(FOLDER).mkdirs();
        File file = new File(FOLDER + "hacktest.jpg");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // Two image rows; the dialog is expected to show the later one, hacktest.jpg.
        database.insertimage("older.jpg", "01:00:00", "01/01/25");
        database.insertimage("hacktest.jpg", "02:00:00", "01/01/25");
        // App name and try count that the dialog shows.
        database.sethd("WhatsApp", "3");

        Service s = start(molohackcaptch_dialoge.class);
        View v = views().get(0);
        // The file can go once the dialog is up; the decoded bitmap keeps the path it was created
        // from.
        file.delete();
        Bitmap shown = ((BitmapDrawable) ((ImageView) v.findViewById(R.id.ivhack)).getDrawable()).getBitmap();
        assertEquals(FOLDER + "hacktest.jpg", shadowOf(shown).getCreatedFromPath());
        assertEquals("WhatsApp", ((TextView) v.findViewById(R.id.txthackapp)).getText().toString());
        // The count label ends with a space and the try count, here 3.
        assertTrue(((TextView) v.findViewById(R.id.txthackcount)).getText().toString().endsWith(" 3"));
        v.findViewById(R.id.btnhackclose).performClick();
        assertTrue(views().isEmpty());
        assertTrue(shadowOf(s).isStoppedBySelf());

        // An "an" extra in the start intent replaces the stored app name in the dialog.
        Intent named = new Intent(app, molohackcaptch_dialoge.class).putExtra("an", "Mobile AppLock");
        Robolectric.buildService(molohackcaptch_dialoge.class, named).create().startCommand(0, 1);
        assertEquals("Mobile AppLock",
                ((TextView) views().get(0).findViewById(R.id.txthackapp)).getText().toString());
    }
}
