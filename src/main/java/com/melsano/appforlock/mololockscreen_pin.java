/*
 * Draws a full-screen PIN pad over other apps through the WindowManager, shows the icon and label
 * of the app that DataBase records as current, and closes itself once a four-digit entry matches
 * the stored password. onCreate builds the notification intent, the handler, the database and the
 * overlay (via initLayouts), then loads one key-click sample into a SoundPool; LoadApplicationdata
 * later skins the digit keys from the chosen theme package. Each digit button feeds cp, which
 * appends to molopassword and molocounter, fills one dot per digit, and at the fourth digit either
 * dismisses the overlay or records a failed attempt. removeLockScreen is the only place the
 * overlay is taken off the window; it nulls moloml, and onStartCommand checks that field to
 * rebuild the overlay.
 */
package com.melsano.appforlock;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class mololockscreen_pin extends Service implements View.OnClickListener {
    private SoundPool soundPool;
    private int soundID;
    /**
     * Set to true by the SoundPool load-complete listener. cp plays the click only after this, so
     * taps made before the sample finishes loading are silent.
     */
    boolean loaded = false;
    private WindowManager molowm;
    private LinearLayout moloml;
    TextView molobtnfp;
    TextView molobtncancle;
    TextView slot1;
    TextView slot2;
    TextView slot3;
    TextView slot4;
    Handler molohandler;
    Vibrator molovb;
    /**
     * Digits typed so far, as text. It is cleared to "" together with molocounter after a wrong
     * attempt or a Cancel press.
     */
    String molopassword;
    /**
     * Number of digits in molopassword. cp compares it against 4 to choose which dot to fill and
     * when to check the entry.
     */
    int molocounter;
    DataBase database;
    /**
     * These counters are never reset while the service lives. Only the fourth press of each key in
     * total triggers stopSelf, because the test is == 4, not a modulo.
     */
    int volumeUpPressCount = 0;
    int volumeDownPressCount = 0;
    RelativeLayout mololrl1, mololrl2, mololrl3, mololrl4;
    /**
     * Sent as the "c" extra to the captcha service in cp. Nothing in this class changes it from 0.
     */
    int captchaCounter = 0;
    /**
     * Guards the camera service start in cp, so that service is started at most once per instance
     * of this service.
     */
    int captchaStartCount = 0;
    TextView molomBtnUnlock1, molomBtnUnlock2, molomBtnUnlock3,
            molomBtnUnlock4, molomBtnUnlock5, molomBtnUnlock6, molomBtnUnlock7,
            molomBtnUnlock8, molomBtnUnlock9, molomBtnUnlock0;
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    private PendingIntent pendingIntent;
    RelativeLayout key2;
    /**
     * Label of the locked app, filled in initLayouts. If the label lookup fails it stays "", and
     * cp substitutes a fixed label before using it.
     */
    String vapp = "";
    /**
     * Drawable ids of the ten digit-key images, resolved off the main thread by
     * LoadApplicationdata and applied in its onPostExecute.
     */
    int idmv0, idmv1, idmv2, idmv3, idmv4, idmv5, idmv6, idmv7, idmv8, idmv9;
    /**
     * Ids and drawables for the empty and filled PIN dots of the current lock theme; cp and
     * onClick swap the four slot backgrounds between them.
     */
    int lockDotDrawableId, lockDotFilledDrawableId;
    Drawable lockDotDrawable,lockDotFilledDrawable;

    @Override
    public void onCreate() {
        super.onCreate();
        // Opens molowp_details; cp uses it as the tap target of the wrong-password notification.
        Intent myIntent = new Intent(this, molowp_details.class);
        pendingIntent = PendingIntent.getActivity(this, 0, myIntent, 0);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        molohandler = new Handler();
        molowm = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Must be created before initLayouts, which reads the background, theme, wallpaper and
        // current-app settings from it.
        database = new DataBase(mololockscreen_pin.this);
        initLayouts();

        molovb = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        molopassword = "";
        molocounter = 0;
        // API 21 and above use the builder with two concurrent streams; older platforms fall back
        // to the legacy constructor with 15 streams on the music stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setFlags(AudioAttributes.FLAG_AUDIBILITY_ENFORCED)
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .build();
            soundPool = new SoundPool.Builder()
                    .setAudioAttributes(audioAttributes)
                    .setMaxStreams(2)
                    .build();
        } else {
            soundPool = new SoundPool(15, AudioManager.STREAM_MUSIC, 0);
        }
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId,
                                       int status) {
                loaded = true;
            }
        });

        // The sound setting is tested in order with contains, so the first matching digit wins (a
        // value holding both "1" and "3" picks mobis1). Any value matching none of the four loads
        // mobis5.
        if (database.getsoundtype().contains("1")) {
            soundID = soundPool.load(this, R.raw.mobis1, 1);
        } else if (database.getsoundtype().contains("2")) {
            soundID = soundPool.load(this, R.raw.mobis2, 1);
        } else if (database.getsoundtype().contains("3")) {
            soundID = soundPool.load(this, R.raw.mobis3, 1);
        } else if (database.getsoundtype().contains("4")) {
            soundID = soundPool.load(this, R.raw.mobis4, 1);
        } else {
            soundID = soundPool.load(this, R.raw.mobis5, 1);
        }
    }

    private void initLayouts() {
        // Full-screen system-alert overlay window. Adding it can fail without overlay permission,
        // and the addView call further down handles that failure.
        WindowManager.LayoutParams wl = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.UNKNOWN);
        wl.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        wl.alpha = 1.0f;
        wl.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        // FLAG_SHOW_WHEN_LOCKED lets the pad appear over the keyguard. FLAG_NOT_FOCUSABLE is not
        // set, so the window takes key focus, which the dispatchKeyEvent override below relies on.
        wl.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
        wl.format = PixelFormat.OPAQUE;
        molowm = (WindowManager) getApplicationContext().getSystemService(
                WINDOW_SERVICE);
        // The root view handles keys itself. Back (on key down) sends the user home and tears the
        // service down, Home stops the service, and all other keys go through the volume counting
        // before normal dispatch.
        moloml = new LinearLayout(this) {

            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                boolean consumed;
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    cancelAndGoHome();
                    consumed = true;
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_HOME
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    stopSelf();
                    consumed = true;
                } else {
                    // backdoor: four presses of a volume key dismiss the lock screen
                    if (database.getbackdoor().contains("true")) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                            volumeUpPressCount++;
                            if (volumeUpPressCount == 4) {
                                stopSelf();
                            }

                        }
                        if (!database.getpro().contains("000"))
                            if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                                volumeDownPressCount++;
                                if (volumeDownPressCount == 4) {
                                    stopSelf();
                                }

                            }
                    }
                    // Counted volume keys are still passed to the default dispatch, and its result
                    // is what this method returns.
                    consumed = super.dispatchKeyEvent(event);

                }
                return consumed;
            }
        };
        // These placeholder params are replaced by wl when the view is added to the window.
        moloml.setLayoutParams(new WindowManager.LayoutParams(1024, 1024));
        LayoutInflater inflater = LayoutInflater.from(this);
        // With attachToRoot true, inflate returns moloml itself, so every findViewById below
        // searches the whole overlay.
        View view = inflater.inflate(R.layout.moloservice_pin_password, moloml,
                true);
        mololrl1 = (RelativeLayout) view.findViewById(R.id.lrl1);
        mololrl2 = (RelativeLayout) view.findViewById(R.id.lrl2);
        mololrl3 = (RelativeLayout) view.findViewById(R.id.lrl3);
        mololrl4 = (RelativeLayout) view.findViewById(R.id.lrl4);
        key2 = (RelativeLayout) view.findViewById(R.id.key2);
        ImageView iv = (ImageView) view.findViewById(R.id.appicon);
        TextView tv = (TextView) view.findViewById(R.id.txtappname);
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.locks);
        // Package name of the app being locked. The icon and label lookups each log and leave the
        // layout's defaults if that package is not installed.
        String strp = database.getcurrentapp();
        try {
            Drawable icon = mololockscreen_pin.this.getPackageManager()
                    .getApplicationIcon(strp);
            iv.setImageDrawable(icon);
        } catch (NameNotFoundException e) {

            e.printStackTrace();
        }
        PackageManager pm = getApplicationContext().getPackageManager();
        try {
            String appname = pm.getApplicationLabel(pm
                    .getApplicationInfo(strp, PackageManager.GET_META_DATA)).toString();
            tv.setText(appname);
            vapp = appname;
        } catch (NameNotFoundException e1) {
            e1.printStackTrace();
        }
        // fall back to the built-in background and theme if their packages are gone
        try {
            // The icon fetch serves only as an existence check for the background package. If it
            // throws, the stored background row is replaced by the built-in "bg1".
            mololockscreen_pin.this.getPackageManager()
                    .getApplicationIcon(database.getbackgroundp());
        } catch (Exception e1) {
            database.deletebackground(database.getbackgroundp());
            database.insertlbackground("bg1", "com.melsano.appforlock");
        }
        try {
            // Same check for the lock-theme package. A failure replaces the theme with the
            // built-in "locks1" and also re-inserts the default background.
            mololockscreen_pin.this.getPackageManager()
                    .getApplicationIcon(database.getlockthemep());
        } catch (Exception e1) {
            database.deletetheme(database.getlockthemep());
            database.insertlbackground("bg1", "com.melsano.appforlock");
            database.insertlt("locks1", "com.melsano.appforlock");
        }

        final String background = database.getbackground();
        final String backgroundPackage = database.getbackgroundp();
        background.trim();
        backgroundPackage.trim();
        if (background.contains("bg1")) {
        }

        if (background.contains("bg2")) {
        }
        if (background.contains("bg3")) {
        }

        if (background.contains("bg4")) {
        }
        if (background.contains("bg5")) {
        }
        if (background.contains("bg6")) {
        }


        PackageManager pm2 = mololockscreen_pin.this.getPackageManager();
        try {
            Log.println(Log.ASSERT, "yes", "wow " + background + " " + backgroundPackage);
            Resources resources1 = pm2.getResourcesForApplication(backgroundPackage);
            // Looks the background image up by name as a drawable inside the background package's
            // own resources.
            int backgroundId = resources1.getIdentifier(background, "drawable", backgroundPackage);

            // Three wallpaper modes: "false" uses the theme drawable, "color" parses the stored
            // colour string (such as "#RRGGBB"), and anything else loads a saved image file,
            // falling back to the bundled bg1 when the file is absent.
            if (database.getwallpaper().contains("false")) {
                Drawable d = resources1.getDrawable(backgroundId);
                ll.setBackgroundDrawable(d);
            } else if (database.getwallpaper().contains("color")) {
                ll.setBackgroundColor(Color.parseColor(database.getcolor()));
            } else {
                File f = new File("/sdcard/Android/data/com.melsano.appforlock/bg.jpg");
                if (f.exists()) {
                    Bitmap bmp = BitmapFactory.decodeFile(f.getAbsolutePath());
                    Drawable bgrImage = new BitmapDrawable(bmp);
                    ll.setBackgroundDrawable(bgrImage);
                } else {
                    ll.setBackgroundResource(R.drawable.bg1);
                }
            }
        } catch (NameNotFoundException e1) {
            e1.printStackTrace();
        }
        // init buttons
        molobtncancle = (TextView) view.findViewById(R.id.btncancle);
        molobtncancle.setOnClickListener(this);
        molobtnfp = (TextView) view.findViewById(R.id.btnfp);
        molobtnfp.setOnClickListener(this);
        molomBtnUnlock1 = (TextView) view.findViewById(R.id.btn1);
        molomBtnUnlock1.setOnClickListener(this);
        molomBtnUnlock2 = (TextView) view.findViewById(R.id.btn2);
        molomBtnUnlock2.setOnClickListener(this);
        molomBtnUnlock3 = (TextView) view.findViewById(R.id.btn3);
        molomBtnUnlock3.setOnClickListener(this);
        molomBtnUnlock4 = (TextView) view.findViewById(R.id.btn4);
        molomBtnUnlock4.setOnClickListener(this);
        molomBtnUnlock5 = (TextView) view.findViewById(R.id.btn5);
        molomBtnUnlock5.setOnClickListener(this);
        molomBtnUnlock6 = (TextView) view.findViewById(R.id.btn6);
        molomBtnUnlock6.setOnClickListener(this);
        molomBtnUnlock7 = (TextView) view.findViewById(R.id.btn7);
        molomBtnUnlock7.setOnClickListener(this);
        molomBtnUnlock8 = (TextView) view.findViewById(R.id.btn8);
        molomBtnUnlock8.setOnClickListener(this);
        molomBtnUnlock9 = (TextView) view.findViewById(R.id.btn9);
        molomBtnUnlock9.setOnClickListener(this);
        molomBtnUnlock0 = (TextView) view.findViewById(R.id.btn0);
        molomBtnUnlock0.setOnClickListener(this);
        try {
            // If the overlay cannot be attached, the error is logged and the service is asked to
            // stop. The rest of this method still runs on the unattached views.
            molowm.addView(moloml, wl);
        } catch (Exception e) {
            Log.println(Log.ASSERT, "error", "" + e);
            stopSelf();
        }
        // One bold typeface from assets/font.ttf is applied to every key, the Cancel and Forgot
        // buttons, and the app label.
        Typeface tf = Typeface.createFromAsset(getAssets(), "font.ttf");
        molobtnfp.setTypeface(tf, Typeface.BOLD);
        molomBtnUnlock0.setTypeface(tf, Typeface.BOLD);
        molomBtnUnlock1.setTypeface(tf, Typeface.BOLD);
        molomBtnUnlock2.setTypeface(tf, Typeface.BOLD);
        molomBtnUnlock3.setTypeface(tf, Typeface.BOLD);
        molomBtnUnlock4.setTypeface(tf, Typeface.BOLD);
        molomBtnUnlock5.setTypeface(tf, Typeface.BOLD);
        molomBtnUnlock6.setTypeface(tf, Typeface.BOLD);
        molomBtnUnlock7.setTypeface(tf, Typeface.BOLD);
        molomBtnUnlock8.setTypeface(tf, Typeface.BOLD);
        molomBtnUnlock9.setTypeface(tf, Typeface.BOLD);
        molobtncancle.setTypeface(tf, Typeface.BOLD);
        slot1 = (TextView) view.findViewById(R.id.sl1);
        slot2 = (TextView) view.findViewById(R.id.sl2);
        slot3 = (TextView) view.findViewById(R.id.sl3);
        slot4 = (TextView) view.findViewById(R.id.sl4);
        tv.setTypeface(tf, Typeface.BOLD);

        final String lockTheme = database.getlocktheme();
        final String lockThemePackage = database.getlockthemep();
        lockTheme.trim();
        lockThemePackage.trim();
        PackageManager pm1 = mololockscreen_pin.this.getPackageManager();
        Log.println(Log.ASSERT, "jdoe", "wow " + lockThemePackage + " " + lockTheme);
        String img = "";
        String img1 = "";
        // Maps the theme name to its pair of dot images, first empty then filled; for example,
        // "locks2" gives t2l1 and t2l2. Later matches overwrite earlier ones, and an unrecognised
        // name leaves both names empty.
        if (lockTheme.contains("locks1")) {
            img = "t1l1";
            img1 = "t1l2";
        }
        if (lockTheme.contains("locks2")) {
            img = "t2l1";
            img1 = "t2l2";
        }
        if (lockTheme.contains("locks3")) {
            img = "t3l1";
            img1 = "t3l2";
        }
        if (lockTheme.contains("locks4")) {
            img = "t4l1";
            img1 = "t4l2";
        }

        try {
            Resources resources1 = pm1.getResourcesForApplication(lockThemePackage);
            lockDotDrawableId = resources1.getIdentifier(img, "drawable", lockThemePackage);
            lockDotFilledDrawableId = resources1.getIdentifier(img1, "drawable", lockThemePackage);
            lockDotDrawable = resources1.getDrawable(lockDotDrawableId);
            lockDotFilledDrawable = resources1.getDrawable(lockDotFilledDrawableId);
            // All four dots start empty; cp fills them one at a time.
            slot1.setBackgroundDrawable(lockDotDrawable);
            slot2.setBackgroundDrawable(lockDotDrawable);
            slot3.setBackgroundDrawable(lockDotDrawable);
            slot4.setBackgroundDrawable(lockDotDrawable);
        } catch (NameNotFoundException e1) {
            e1.printStackTrace();
        }
        // Started only after all the buttons exist, because onPostExecute sets their backgrounds
        // on the main thread.
        new LoadApplicationdata().execute();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The system redelivers a null intent when it recreates a sticky service after killing its
        // process. In that case the service returns NOT_STICKY without rebuilding the overlay.
        if (intent == null) {
            return Service.START_NOT_STICKY;
        }
        // moloml is null only after removeLockScreen has run, so a new start command redraws the
        // pad instead of stacking a second overlay.
        if (moloml == null) {
            initLayouts();
        }
        return Service.START_STICKY;
    }

    @Override
    public void onClick(View v) {
        // Each digit button maps to cp with its own digit. The ids are tested independently, so at
        // most one branch fires per click.
        if (v.getId() == R.id.btn1) {
            cp(1);
        }
        if (v.getId() == R.id.btn2) {
            cp(2);
        }
        if (v.getId() == R.id.btn3) {
            cp(3);
        }
        if (v.getId() == R.id.btn4) {
            cp(4);
        }
        if (v.getId() == R.id.btn5) {
            cp(5);
        }
        if (v.getId() == R.id.btn6) {
            cp(6);
        }
        if (v.getId() == R.id.btn7) {
            cp(7);
        }
        if (v.getId() == R.id.btn8) {
            cp(8);
        }
        if (v.getId() == R.id.btn9) {
            cp(9);
        }
        if (v.getId() == R.id.btn0) {
            cp(0);
        }
        if (v.getId() == R.id.btncancle) {
            // Cancel shakes the four key rows vertically between -10 and +10 px: 100 ms per pass,
            // repeated 4 times in reverse mode, so 5 passes or about 500 ms. It then clears the
            // dots and the entry and vibrates for 300 ms when vibration is enabled.
            TranslateAnimation animation = new TranslateAnimation(0f, 0f, -10f,
                    10f);
            animation.setDuration(100);
            animation.setRepeatCount(4);
            animation.setRepeatMode(Animation.REVERSE);
            mololrl1.startAnimation(animation);
            mololrl2.startAnimation(animation);
            mololrl3.startAnimation(animation);
            mololrl4.startAnimation(animation);
            slot1.setBackgroundDrawable(lockDotDrawable);
            slot2.setBackgroundDrawable(lockDotDrawable);
            slot3.setBackgroundDrawable(lockDotDrawable);
            slot4.setBackgroundDrawable(lockDotDrawable);
            molopassword = "";
            molocounter = 0;
            if (database.getvibarate().contains("true")) {
                molovb.vibrate(300);
            }
        }
        if (v.getId() == R.id.btnfp) {
            Intent moloforgotPassword = new Intent(this,
                    moloforgot_password_page.class);
            // NEW_TASK is needed to start an activity from a service context. stopSelf then
            // removes the overlay through onDestroy.
            moloforgotPassword.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(moloforgotPassword);
            stopSelf();
        }
    }

    /**
     * Resolves the ten digit-key images of the current theme. The field initialisers and
     * onPreExecute run on the main thread, the id lookups run in the background, and onPostExecute
     * applies the drawables on the main thread.
     */
    private class LoadApplicationdata extends AsyncTask<Integer, Integer, Integer> {
        Resources resources = null;
        final String lockTheme = database.getlocktheme();
        final String lockThemePackage = database.getlockthemep();
        final PackageManager pm1 = mololockscreen_pin.this.getPackageManager();

        @Override
        protected void onPreExecute() {

            lockTheme.trim();
            lockThemePackage.trim();

            try {
                // If the theme package is missing, the exception is printed and resources stays
                // null.
                resources = pm1.getResourcesForApplication(lockThemePackage);
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Integer... integers) {
            try {

                // Key image names are the theme name plus "keyN"; for example, theme "locks1" and
                // digit 7 give "locks1key7", looked up as a drawable in the theme package.
                idmv0 = resources.getIdentifier(lockTheme + "key0", "drawable", lockThemePackage);
                idmv1 = resources.getIdentifier(lockTheme + "key1", "drawable", lockThemePackage);
                idmv2 = resources.getIdentifier(lockTheme + "key2", "drawable", lockThemePackage);
                idmv3 = resources.getIdentifier(lockTheme + "key3", "drawable", lockThemePackage);
                idmv4 = resources.getIdentifier(lockTheme + "key4", "drawable", lockThemePackage);
                idmv5 = resources.getIdentifier(lockTheme + "key5", "drawable", lockThemePackage);
                idmv6 = resources.getIdentifier(lockTheme + "key6", "drawable", lockThemePackage);
                idmv7 = resources.getIdentifier(lockTheme + "key7", "drawable", lockThemePackage);
                idmv8 = resources.getIdentifier(lockTheme + "key8", "drawable", lockThemePackage);
                idmv9 = resources.getIdentifier(lockTheme + "key9", "drawable", lockThemePackage);


            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // Runs on the main thread, so it may touch the button views resolved in initLayouts.
            molomBtnUnlock0.setBackgroundDrawable(resources.getDrawable(idmv0));
            molomBtnUnlock1.setBackgroundDrawable(resources.getDrawable(idmv1));
            molomBtnUnlock2.setBackgroundDrawable(resources.getDrawable(idmv2));
            molomBtnUnlock3.setBackgroundDrawable(resources.getDrawable(idmv3));
            molomBtnUnlock4.setBackgroundDrawable(resources.getDrawable(idmv4));
            molomBtnUnlock5.setBackgroundDrawable(resources.getDrawable(idmv5));
            molomBtnUnlock6.setBackgroundDrawable(resources.getDrawable(idmv6));
            molomBtnUnlock7.setBackgroundDrawable(resources.getDrawable(idmv7));
            molomBtnUnlock8.setBackgroundDrawable(resources.getDrawable(idmv8));
            molomBtnUnlock9.setBackgroundDrawable(resources.getDrawable(idmv9));
            super.onPostExecute(integer);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void cp(int temp) {
        // Click volume is the music stream's current level divided by its maximum; for example, 6
        // of 15 gives 0.4. That value is used for both channels, played once at priority 1, with
        // no loop and at normal rate.
        if (database.getsound().contains("true")) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            float realVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            float volume = realVolume / maxVolume;
            if (loaded) {
                Log.println(Log.ASSERT, "sound error", database.getsound() + " " + loaded);
                soundPool.play(soundID, volume, volume, 1, 0, 1f);
                Log.e("Test", "Played sound");

            }
        }

        // Each key press gets a 50 ms buzz when vibration is enabled.
        if (database.getvibarate().contains("true")) {
            molovb.vibrate(50);
        }
        // Digits are appended as characters; tapping 1, 9, 0, 4 gives "1904" with molocounter at
        // 4.
        molopassword += String.valueOf(temp);
        molocounter++;
        // Only the dot whose position equals the new count turns filled; earlier dots keep their
        // filled state.
        if (molocounter == 1) {
            slot1.setBackgroundDrawable(lockDotFilledDrawable);
        }
        if (molocounter == 2) {
            slot2.setBackgroundDrawable(lockDotFilledDrawable);
        }
        if (molocounter == 3) {
            slot3.setBackgroundDrawable(lockDotFilledDrawable);
        }
        if (molocounter == 4) {
            slot4.setBackgroundDrawable(lockDotFilledDrawable);
        }
        // The entry is checked once four digits exist. On failure the count resets to 0; on
        // success the service stops, so the check never sees more than four digits.
        if (molocounter >= 4) {
            if (database.matchpassword(molopassword)) {
                // Only for the fixed label string, and only when the stored wrong-password count
                // is not "0": the count is reset, a notification reports it, and when the captcha
                // setting is on, molohackcaptch_dialoge is also started with the label and
                // captchaCounter.
                if (vapp.contentEquals("Mobile AppLock")) {
                    if (!database.getwpid().contentEquals("0")) {
                        new moloNewMessageNotification();
                        int total = Integer.parseInt(database.getwpid());

                        String msg = "Touch for more Detail";
                        String tit = "  " + String.valueOf(total) + " time wrong password enter";
                        if (database.gethackcaptch().contains("false")) {

                            database.insertwpid0();
                        } else {
                            database.insertwpid0();
                            if (vapp.contentEquals("")) {
                                vapp = "Mobile AppLock";
                            }
                            Intent intent = new Intent(mololockscreen_pin.this, molohackcaptch_dialoge.class);
                            intent.putExtra("an", vapp);
                            intent.putExtra("c", String.valueOf(captchaCounter));
                            startService(intent);

                        }
                        // Notification id 1 means each new report replaces the previous one. The
                        // vibration pattern waits 300 ms, then vibrates for 1000 ms.
                        notificationBuilder = new NotificationCompat.Builder(this)
                                .setContentTitle(tit)
                                .setSmallIcon(R.drawable.appiconsmall)
                                .setContentIntent(pendingIntent).setContentText(msg);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.appicon));
                        }

                        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        notificationBuilder.setSound(uri);
                        long[] v = new long[]{300, 1000};
                        notificationBuilder.setVibrate(v);
                        notificationManager.notify(1, notificationBuilder.build());
                    }
                }
                // The 150 ms delay leaves the filled fourth dot visible briefly before the overlay
                // is removed and the service stops.
                Handler molohandler = new Handler();
                molohandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mololockscreen_pin.this.removeLockScreen();
                        mololockscreen_pin.this.stopSelf();

                    }
                }, 150);

            } else {
                // Wrong PIN path. The per-app failure tally reads the first row of gethd: if its
                // first column contains the label, the second column is incremented (a row
                // ("Gallery","2") becomes "3" for Gallery); otherwise the tally is set to "1". Any
                // exception, such as an empty cursor, skips the tally silently.
                if (vapp.contentEquals("")) {
                    vapp = "Mobile AppLock";
                }
                try {
                    Cursor cursor = database.gethd();

                    cursor.moveToNext();

                    if (cursor.getString(0).trim().contains(vapp)) {
                        Integer s = Integer.valueOf(cursor.getString(1));
                        s++;
                        database.sethd(vapp, String.valueOf(s));
                    } else {

                        database.sethd(vapp, "1");
                    }

                    cursor.close();

                } catch (Exception e1) {

                }

                // The global wrong-attempt number is the stored count plus one. It is saved with
                // the time as HH:mm:ss, the date as dd/MM/yy, the app label and the digits that
                // were typed.
                int t = Integer
                        .parseInt(database.getwpid());
                t++;
                Date date = new Date();
                SimpleDateFormat t0 = new SimpleDateFormat("HH");
                SimpleDateFormat t1 = new SimpleDateFormat("mm");
                SimpleDateFormat t2 = new SimpleDateFormat("ss");
                SimpleDateFormat t3 = new SimpleDateFormat("dd");
                SimpleDateFormat t4 = new SimpleDateFormat("MM");
                SimpleDateFormat t5 = new SimpleDateFormat("yy");
                String hour = t0.format(date);
                String minute = t1.format(date);
                String second = t2.format(date);
                String day = t3.format(date);
                String month = t4.format(date);
                String year = t5.format(date);
                String itime = hour + ":" + minute + ":" + second;
                String idate = day + "/" + month + "/" + year;
                database.insertwp(String.valueOf(t), itime, idate,
                        vapp, molopassword);

                // Horizontal shake between -50 and +50 px with the same timing as the Cancel
                // shake. It runs only when the captcha setting is off.
                TranslateAnimation animation = new TranslateAnimation(-50f, 50f,
                        0, 0);
                animation.setDuration(100);
                animation.setRepeatCount(4);
                animation.setRepeatMode(Animation.REVERSE);

                // The dots and the entry are cleared before any other feedback, so the next tap
                // starts a fresh four-digit attempt.
                slot1.setBackgroundDrawable(lockDotDrawable);
                slot2.setBackgroundDrawable(lockDotDrawable);
                slot3.setBackgroundDrawable(lockDotDrawable);
                slot4.setBackgroundDrawable(lockDotDrawable);

                molopassword = "";
                molocounter = 0;
                if (database.getvibarate().contains("true")) {
                    molovb.vibrate(500);
                }
                // With the captcha setting on, only the first failure in this service's life shows
                // a short toast and starts molocameraservice; later failures get neither the toast
                // nor the shake.
                if (database.gethackcaptch().contains("true")) {

                    if (captchaStartCount == 0) {
                        captchaStartCount++;
                        Toast.makeText(mololockscreen_pin.this.getBaseContext(),
                                "Wait...", Toast.LENGTH_SHORT).show();
                        startService(new Intent(getApplicationContext(), molocameraservice.class));
                    }
                } else {
                    mololrl1.startAnimation(animation);
                    mololrl2.startAnimation(animation);
                    mololrl3.startAnimation(animation);
                    mololrl4.startAnimation(animation);
                }

            }

        }
    }

    @Override
    public void onDestroy() {
        // Every stopSelf path ends here, so the overlay is removed and the SoundPool's native
        // resources are released even when the caller did not call removeLockScreen first.
        removeLockScreen();
        soundPool.release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // The service is start-only; binding returns no interface.
        return null;
    }

    /**
     * Brings the home screen forward first. After 100 ms on the main looper it then removes the
     * overlay and stops the service.
     */
    private void cancelAndGoHome() {
        Intent molostartHome = new Intent(Intent.ACTION_MAIN);

        molostartHome.addCategory(Intent.CATEGORY_HOME);
        molostartHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(molostartHome);

        new Handler(getMainLooper()).postDelayed(new Runnable() {

            @Override
            public void run() {

                mololockscreen_pin.this.removeLockScreen();
                mololockscreen_pin.this.stopSelf();

            }
        }, 100);
    }

    /**
     * Safe to call repeatedly because of the null check. Errors from removeView are ignored, which
     * covers an overlay whose addView failed. Nulling moloml is what lets onStartCommand rebuild
     * the pad.
     */
    private void removeLockScreen() {
        if (moloml != null) {
            try {
                molowm.removeView(moloml);
            } catch (Exception e) {
            }
            moloml = null;
        }
    }
}
