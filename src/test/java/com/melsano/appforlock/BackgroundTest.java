/*
 * Tests molowallpaper_change's four ways to set the lock background: camera photo, gallery pick
 * through the crop screen, colour wheel dialog and built-in picture screen. Test pictures are PNGs
 * with a red left half and a blue right half, so the part a crop came from can be told by colour.
 * A small content provider registered under the "media" authority answers the screen's queries and
 * calls. After each choice the tests check what DataBase holds, then start the PIN lock service
 * and check the background it paints.
 */
package com.melsano.appforlock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.appforlock.mobicolor.mobiColorPickerView;
import com.melsano.appforlock.crop.moloCropImage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The four ways of molowallpaper_change to set the lock background, and what the PIN lock screen paints. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    /**
     * Halves of every test picture; the crop test tells which half a crop came from by these
     * colours.
     */
    private static final int RED = Color.RED, BLUE = Color.BLUE;
    /**
     * The one picture file of the flow: the camera's EXTRA_OUTPUT and the crop screen's
     * "image-path" both point here, and the lock screen paints what it holds.
     */
    private final File bg = new File("/sdcard/Android/data/com.melsano.appforlock/bg.jpg");
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private DataBase db;

    @Before
    public void setUp() {
        // Makes the directory and removes a leftover picture, so each test begins without one.
        bg.getParentFile().mkdirs();
        bg.delete();
        db = new DataBase(RuntimeEnvironment.getApplication());
    }

    /** Writes a w x h PNG, left half RED and right half BLUE. */
    private static void picture(File f, int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                // For w = 200, columns 0 to 99 are RED and 100 to 199 BLUE.
                b.setPixel(x, y, x < w / 2 ? RED : BLUE);
            }
        }
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the file holds exactly these two colours; the quality argument
            // has no effect for PNG.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static molowallpaper_change screen() {
        // setup runs create, start and resume, so the screen's buttons are ready to click.
        return Robolectric.buildActivity(molowallpaper_change.class).setup().get();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Runs any work the click posted to the main looper before the test looks at the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /**
     * Depth-first search from v itself through children in index order; returns the first view of
     * type c, or null when there is none.
     */
    private static <T> T find(View v, Class<T> c) {
        if (c.isInstance(v)) {
            return c.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), c);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Starts the PIN lock screen service and returns the background of its R.id.locks. */
    private static Drawable lockBackground() {
        // the package that holds the background must be found, as on a device
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setApplicationIcon("com.melsano.appforlock", new ColorDrawable());
        Robolectric.buildService(mololockscreen_pin.class, new Intent()).create().startCommand(0, 1);
        List<View> views = LockScreenTest.views();
        // The background is read from the last of the window views.
        return views.get(views.size() - 1).findViewById(R.id.locks).getBackground();
    }

    /**
     * A successful choice stores a wallpaper kind ("true" for a picture, "color", or "false" for a
     * built-in picture, as the tests show), sets the current app to the app's own package,
     * finishes the screen and shows a toast.
     */
    private void assertSet(Activity a, String wallpaper) {
        assertEquals(wallpaper, db.getwallpaper());
        assertEquals("com.melsano.appforlock", db.getcurrentapp());
        assertTrue(a.isFinishing());
        assertEquals("Background Set Succesfully", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Registers a small media store: a query of a content: Uri answers the picked file as its
     * DATA column; a scan of the camera's EXTRA_OUTPUT (Android has one made) keeps its file: Uri.
     */
    private static void mediaStore(final File picked) {
        // Only query and call do real work; the other methods return null or 0.
        ContentProvider media = new ContentProvider() {
            public boolean onCreate() { return true; }
            // The Uri, selection and order are ignored, and the single row has one value, so a
            // query must project exactly one column.
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
                MatrixCursor c = new MatrixCursor(p);
                c.addRow(new Object[]{picked.getPath()});
                return c;
            }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
            public Bundle call(String auth, String m, String arg, Bundle x) {
                Bundle out = new Bundle();
                out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
                return out;
            }
        };
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        media.attachInfo(RuntimeEnvironment.getApplication(), info);
        ShadowContentResolver.registerProviderInternal("media", media);
    }

    @Test
    public void cameraPhotoBecomesTheBackground() throws Exception {
        mediaStore(bg);
        molowallpaper_change a = screen();
        click(a, R.id.btncamera);
        Intent capture = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertEquals(Uri.fromFile(bg), capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The photo is written only after the intent is checked, as a camera would write it before
        // returning.
        picture(bg, 30, 40);
        // The result intent is empty, so the screen has to find the photo at its own EXTRA_OUTPUT
        // file.
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, new Intent());
        assertSet(a, "true");
        Bitmap painted = ((BitmapDrawable) lockBackground()).getBitmap();
        // The painted bitmap keeps the photo's 30 x 40 size.
        assertEquals(30, painted.getWidth());
        assertEquals(40, painted.getHeight());
    }

    /**
     * Picks a 200x100 picture in the gallery, which answers with the media store's content: Uri or
     * with a file: Uri; returns the intent that starts the crop screen.
     */
    private Intent pickInGallery(molowallpaper_change a, boolean content) throws Exception {
        File png = tmp.newFile("pick.png");
        picture(png, 200, 100);
        // The provider answers with this file's path, so a content: Uri leads to it.
        mediaStore(png);
        click(a, R.id.btngallery);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The id in the content: Uri is arbitrary, because the provider ignores the Uri.
        Uri picked = content ? Uri.parse("content://media/external/images/media/7") : Uri.fromFile(png);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // Picking goes straight on to the crop screen, which gets bg's path as the place to write.
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(moloCropImage.class.getName(), crop.getComponent().getClassName());
        assertEquals(bg.getPath(), crop.getStringExtra("image-path"));
        return crop;
    }

    @Test
    public void galleryPickIsCroppedWhereTheFrameIsMoved() throws Exception {
        molowallpaper_change a = screen();
        Intent cropIntent = pickInGallery(a, true);
        // The crop screen is started with the exact intent molowallpaper_change built.
        moloCropImage crop = Robolectric.buildActivity(moloCropImage.class, cropIntent).setup().get();
        View frame = ((ViewGroup) crop.findViewById(R.id.cropframe)).getChildAt(0);
        // the 1:2 frame on the 200x100 picture is 50x100, centred across both halves: drag it to the left edge
        float cx = frame.getWidth() / 2f, cy = frame.getHeight() / 2f;
        touch(frame, MotionEvent.ACTION_DOWN, cx, cy);
        // A 1000px move far exceeds the picture, so the frame has to stop at the left edge.
        touch(frame, MotionEvent.ACTION_MOVE, cx - 1000, cy);
        touch(frame, MotionEvent.ACTION_UP, cx - 1000, cy);
        click(crop, R.id.btncropsave);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertTrue(crop.isFinishing());

        Bitmap saved = BitmapFactory.decodeFile(bg.getPath());
        // The saved crop must have the output size the crop intent asks for; 0 is read only when
        // an extra is missing.
        int w = cropIntent.getIntExtra("outputX", 0), h = cropIntent.getIntExtra("outputY", 0);
        assertEquals(w, saved.getWidth());
        assertEquals(h, saved.getHeight());
        // At the left edge the 50px-wide frame covers picture columns 0 to 49, all in the red
        // half, so the left, middle and right samples must all be red; the thresholds allow for
        // blending from scaling and compression.
        for (int x : new int[]{2, w / 2, w - 3}) {
            int p = saved.getPixel(x, h / 2);
            assertTrue(Integer.toHexString(p), Color.red(p) > 200 && Color.blue(p) < 60);
        }

        // The result carries no data, yet the background comes out set, and the painted width
        // matches the crop's.
        shadowOf(a).receiveResult(cropIntent, Activity.RESULT_OK, null);
        assertSet(a, "true");
        assertEquals(w, ((BitmapDrawable) lockBackground()).getBitmap().getWidth());
    }

    @Test
    public void cancelledCropLeavesFileAndBackground() throws Exception {
        molowallpaper_change a = screen();
        // This time the gallery answers with a file: Uri.
        Intent cropIntent = pickInGallery(a, false);
        // bg already exists here, or readAllBytes would throw: the pick has put a picture there
        // before the crop started.
        byte[] before = Files.readAllBytes(bg.toPath());
        moloCropImage crop = Robolectric.buildActivity(moloCropImage.class, cropIntent).setup().get();
        click(crop, R.id.btncropcancel);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        assertTrue(crop.isFinishing());
        // Cancelling leaves that picture byte for byte as it was.
        assertArrayEquals(before, Files.readAllBytes(bg.toPath()));
        shadowOf(a).receiveResult(cropIntent, Activity.RESULT_CANCELED, null);
        // After a cancelled crop the wallpaper kind stays "false" and the screen stays open.
        assertEquals("false", db.getwallpaper());
        assertFalse(a.isFinishing());
    }

    private static AlertDialog colourDialog(Activity a) {
        click(a, R.id.btncolor);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    private static void press(AlertDialog d, int which) {
        // which is one of the DialogInterface BUTTON_ constants; idling lets the button's handler
        // finish.
        d.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void touchedWheelColourIsStoredAndPainted() {
        molowallpaper_change a = screen();
        AlertDialog d = colourDialog(a);
        View root = d.getWindow().getDecorView();
        mobiColorPickerView wheel = find(root, mobiColorPickerView.class);
        EditText hex = find(root, EditText.class);
        // The hex field starts at opaque white.
        assertEquals("#FFFFFFFF", hex.getText().toString());
        // The wheel must be laid out, or the touch below would land outside it.
        assertTrue(wheel.getWidth() > 0);
        // the outer ring's dot at angle 0 (right edge, middle) is hue 0 at full saturation
        touch(wheel, MotionEvent.ACTION_DOWN, wheel.getWidth() - 2, wheel.getHeight() / 2f);
        touch(wheel, MotionEvent.ACTION_UP, wheel.getWidth() - 2, wheel.getHeight() / 2f);
        // The field follows the wheel and shows opaque red.
        assertEquals("#FFFF0000", hex.getText().toString());
        press(d, DialogInterface.BUTTON_POSITIVE);
        assertEquals("#FFFF0000", db.getcolor());
        assertSet(a, "color");
        // Color.RED is that same opaque red, so the stored text and the painted colour agree.
        assertEquals(RED, ((ColorDrawable) lockBackground()).getColor());
    }

    @Test
    public void typedHexIsStoredAndCancelStoresNothing() {
        molowallpaper_change a = screen();
        AlertDialog d = colourDialog(a);
        find(d.getWindow().getDecorView(), EditText.class).setText("#FF00FF00");
        // The negative button discards the typed colour: no kind is stored and the screen stays
        // open.
        press(d, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("false", db.getwallpaper());
        assertFalse(a.isFinishing());

        d = colourDialog(a);
        EditText hex = find(d.getWindow().getDecorView(), EditText.class);
        // The field passes through an incomplete value first; the stored colour is the complete
        // text set last.
        hex.setText("#8000F");
        hex.setText("#8000FF00");
        press(d, DialogInterface.BUTTON_POSITIVE);
        assertEquals("#8000FF00", db.getcolor());
        assertSet(a, "color");
    }

    @Test
    public void builtInBackgroundIsStoredAndPainted() {
        // A colour background was chosen before, so the built-in choice must switch the kind back
        // to "false".
        db.setwallpaper("color");
        molowallpaper_change a = screen();
        click(a, R.id.btndrawable);
        // A plain start here, not one for a result.
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(molochangebackground.class.getName(), started.getComponent().getClassName());
        molochangebackground b = Robolectric.buildActivity(molochangebackground.class, started).setup().get();
        click(b, R.id.ivbg4);
        assertEquals("bg4", db.getbackground());
        // The package that holds the drawable is stored with its name; lockBackground makes that
        // package findable.
        assertEquals("com.melsano.appforlock", db.getbackgroundp());
        assertSet(b, "false");

        Bitmap painted = ((BitmapDrawable) lockBackground()).getBitmap();
        Resources res = b.getResources();
        int bg4 = BitmapFactory.decodeResource(res, R.drawable.bg4).getPixel(0, 0);
        assertEquals(bg4, painted.getPixel(0, 0));
        // bg1 differs from bg4 at that pixel, so the check tells the two built-in pictures apart.
        assertTrue(bg4 != BitmapFactory.decodeResource(res, R.drawable.bg1).getPixel(0, 0));
    }
}
