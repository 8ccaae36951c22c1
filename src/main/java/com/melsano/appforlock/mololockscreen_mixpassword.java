/*
 * Shows a full-screen overlay above a locked app and asks for a five-character password typed on
 * letter and digit keys, with five dots that fill as characters are entered. onCreate prepares the
 * vibrator, the notification pieces and a key-click sound, and onStartCommand builds the overlay
 * once through initLayouts. Each key press goes from onClick to cp, which appends to molopassword,
 * fills the next dot and checks the entry with DataBase at five characters. A wrong entry is
 * logged with its time and app label and then cleared; a right one removes the overlay and stops
 * the service. molopassword and molocounter are the entry state that onClick and cp share, and
 * removeLockScreen is the single teardown used by the unlock, back-key and onDestroy paths.
 */
package com.melsano.appforlock;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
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
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class mololockscreen_mixpassword extends Service implements View.OnClickListener {
    private WindowManager molowm;
    private LinearLayout moloml;
    RelativeLayout mololrl1, mololrl2, mololrl3, mololrl4, mololrl5;
    TextView molol1, molol2, molol3, molol4, molol5;
    DataBase database;
    /**
     * Slots 1 to 26 hold keys a to z, 27 holds digit 0, 28 to 36 hold digits 1 to 9, and 37 holds
     * backspace; slot 0 and slots 38 and 39 stay null.
     */
    TextView[] molotview = new TextView[40];
    Vibrator vbrate;
    /**
     * Resource ids of the filled and empty dot images. They start as this app's t1 images and are
     * replaced by ids from the lock-theme package in initLayouts.
     */
    int moloidm1;
    int emptyDotId;
    /**
     * Both are taken from the lock-theme package's resources. They stay null if that package
     * cannot be resolved, and the dots then get no background.
     */
    Drawable filledDrawable, emptyDrawable;
    /**
     * The characters typed so far. cp appends to it, backspace trims it, and it is reset after
     * each failed five-character check.
     */
    String molopassword;
    private String molovapp;
    /**
     * The number of filled dots. It runs from 0 to 5 and matches molopassword's length, so its
     * value picks the dot to fill or empty.
     */
    int molocounter;


    /**
     * These count volume key presses over the whole service lifetime and are never reset, so the
     * fourth press since creation is the one that acts.
     */
    int volumeDownPresses = 0;
    int volumeUpPresses = 0;
    private SoundPool molosoundPool;
    /**
     * Set by the load-complete listener. Until then play is skipped, so key presses made while the
     * sound is loading are silent.
     */
    boolean loaded = false;
    private int soundID;
    /**
     * Limits the camera-service start to the first wrong entry in this service's lifetime when
     * hackcaptch is enabled.
     */
    int captchaCount = 0;
    private NotificationManager molonotificationManager;
    private PendingIntent molopendingIntent;
    private NotificationCompat.Builder molonotificationBuilder;

    @Override
    public void onCreate() {
        super.onCreate();
        // The pending intent for molowp_details is built once here and reused as the content
        // intent of every notification cp posts.
        Intent myIntent = new Intent(this, molowp_details.class);
        molopendingIntent = PendingIntent.getActivity(this, 0, myIntent, 0);
        molonotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        vbrate = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        database = new DataBase(this);
        // On Lollipop and later the builder API is used with two streams; older releases use the
        // legacy constructor with 15 music streams.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setFlags(AudioAttributes.FLAG_AUDIBILITY_ENFORCED)
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .build();
            molosoundPool = new SoundPool.Builder()
                    .setAudioAttributes(attributes)
                    .setMaxStreams(2)
                    .build();
        } else {
            molosoundPool = new SoundPool(15, AudioManager.STREAM_MUSIC, 0);
        }
        // SoundPool loads asynchronously. The listener sets loaded without checking status, so a
        // failed load still enables play calls.
        molosoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool molosoundPool, int sampleId,
                                       int status) {
                loaded = true;
            }
        });
        // The checks use contains in order 1, 2, 3, 4, so a value holding several of those digits
        // picks the first match in that order. Any other value loads the fifth sound; for example
        // "3" loads mobis3.
        if (database.getsoundtype().contains("1")) {
            soundID = molosoundPool.load(this, R.raw.mobis1, 1);
        } else if (database.getsoundtype().contains("2")) {
            soundID = molosoundPool.load(this, R.raw.mobis2, 1);
        } else if (database.getsoundtype().contains("3")) {
            soundID = molosoundPool.load(this, R.raw.mobis3, 1);
        } else if (database.getsoundtype().contains("4")) {
            soundID = molosoundPool.load(this, R.raw.mobis4, 1);
        } else {
            soundID = molosoundPool.load(this, R.raw.mobis5, 1);
        }
        molopassword = "";
        molocounter = 0;
        molowm = (WindowManager) getSystemService(Service.WINDOW_SERVICE);
    }

    private void initLayouts() {
        // TYPE_SYSTEM_ALERT places the window above other apps' windows. The flags given to this
        // constructor are overwritten two lines below.
        final WindowManager.LayoutParams molowl = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        molowl.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        molowl.alpha = 1.0f;
        // Plain assignment drops FLAG_NOT_FOCUSABLE from the constructor and leaves only
        // FLAG_WATCH_OUTSIDE_TOUCH. As a result the overlay can take focus and receive hardware
        // keys such as back.
        molowl.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        molowl.flags &= ~(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // OPAQUE replaces the TRANSLUCENT format passed to the constructor.
        molowl.format = PixelFormat.OPAQUE;
        molowl.token = null;
        molowm = (WindowManager) getApplicationContext().getSystemService(Service.WINDOW_SERVICE);
        // Overriding dispatchKeyEvent on the root layout lets key presses reach the service's
        // logic while the focusable overlay is shown.
        moloml = new LinearLayout(this) {
            @SuppressWarnings("deprecation")
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                boolean consumed = false;
                // Only the down event of back is consumed and leads to cancelAndGoHome. The
                // matching up event falls through to the default dispatch.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    cancelAndGoHome();
                    consumed = true;
                } else {
                    // With the backdoor enabled, four presses of a volume key close the lock screen
                    if (database.getbackdoor().contains("true")) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP
                                && event.getAction() == KeyEvent.ACTION_DOWN) {
                            volumeUpPresses++;
                            // Only the exact fourth press stops the service. Further presses keep
                            // raising the counter without acting, although stopSelf normally ends
                            // the service through onDestroy.
                            if (volumeUpPresses == 4) {
                                stopSelf();
                            }
                        }
                        // Volume-up counting depends only on the backdoor setting. Volume-down
                        // counting also requires getpro to lack the "000" marker.
                        if (!database.getpro().contains("000")) {
                            if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN
                                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                                volumeDownPresses++;
                                if (volumeDownPresses == 4) {
                                    stopSelf();
                                }
                            }
                        }
                    }
                    // Every key other than a back-down, including counted volume keys, is still
                    // passed on to the default LinearLayout dispatch.
                    consumed = super.dispatchKeyEvent(event);
                }
                return consumed;
            }
        };
        moloml.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        // With attachToRoot set to true, inflate returns moloml itself, so the findViewById calls
        // below search the inflated layout under it.
        View view = LayoutInflater.from(this).inflate(R.layout.moloservice_mix_password, moloml, true);
        mololrl1 = (RelativeLayout) view.findViewById(R.id.krl1);
        mololrl2 = (RelativeLayout) view.findViewById(R.id.krl2);
        mololrl3 = (RelativeLayout) view.findViewById(R.id.krl3);
        mololrl4 = (RelativeLayout) view.findViewById(R.id.krl4);
        mololrl5 = (RelativeLayout) view.findViewById(R.id.krl5);

        final ImageView iv = (ImageView) view.findViewById(R.id.appicon);
        final TextView tv = (TextView) view.findViewById(R.id.txtappname);
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.locks);

        // getcurrentapp gives the locked app's package. Its icon and label fill the header, and
        // the label is kept in molovapp for the wrong-attempt records. If the package is missing,
        // the icon, label and molovapp stay unset.
        String strp = database.getcurrentapp();
        try {
            final Drawable icon = getPackageManager().getApplicationIcon(strp);
            iv.setImageDrawable(icon);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        final PackageManager pm = getApplicationContext().getPackageManager();
        try {
            final String moloappname = pm.getApplicationLabel(pm.getApplicationInfo(strp, PackageManager.GET_META_DATA)).toString();
            tv.setText(moloappname);
            molovapp = moloappname;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        // getApplicationIcon is used here only as an existence probe. If the stored background
        // package no longer resolves, its record is deleted and replaced with bg1 from this app's
        // own package.
        try {
            getPackageManager().getApplicationIcon(database.getbackgroundp());
        } catch (Exception e) {
            database.deletebackground(database.getbackgroundp());
            database.insertlbackground("bg1", "com.melsano.appforlock");
        }

        // The same probe for the lock theme: a missing theme package resets the theme to locks1
        // and also inserts the default background record.
        try {
            getPackageManager().getApplicationIcon(database.getlockthemep());
        } catch (Exception e) {
            database.deletetheme(database.getlockthemep());
            database.insertlbackground("bg1", "com.melsano.appforlock");
            database.insertlt("locks1", "com.melsano.appforlock");
        }
        // getwallpaper selects the background. A value containing "false" uses the drawable named
        // by background in backgroundPackage, "color" parses a stored colour string, and any other
        // value loads bg.jpg from external storage or falls back to bg1 when that file is absent.
        String background = database.getbackground();
        String backgroundPackage = database.getbackgroundp();
        background.trim();
        backgroundPackage.trim();
        Drawable d;
        PackageManager pm2 = getPackageManager();
        try {
            // If backgroundPackage cannot be resolved, the whole block is skipped and the layout
            // keeps its inflated background. This applies even in the colour and file modes, which
            // do not use that package.
            Resources resources1 = pm2.getResourcesForApplication(backgroundPackage);
            int backgroundId = resources1.getIdentifier(background, "drawable", backgroundPackage);
            if (database.getwallpaper().contains("false")) {
                d = resources1.getDrawable(backgroundId);
                ll.setBackgroundDrawable(d);
            } else if (database.getwallpaper().contains("color")) {
                // Color.parseColor accepts forms such as #RRGGBB and throws
                // IllegalArgumentException for strings it cannot parse.
                ll.setBackgroundColor(Color.parseColor(database.getcolor()));
            } else {
                final File f = new File("/sdcard/Android/data/com.melsano.appforlock/bg.jpg");
                if (f.exists()) {
                    final Bitmap bmp = BitmapFactory.decodeFile(f.getAbsolutePath());
                    final Drawable bgrImage = new BitmapDrawable(bmp);
                    ll.setBackgroundDrawable(bgrImage);
                } else {
                    ll.setBackgroundResource(R.drawable.bg1);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Slot order matters only for the listener and typeface setup below. onClick maps presses
        // to characters by view id, not by slot.
        molotview[1] = (TextView) view.findViewById(R.id.btna);
        molotview[2] = (TextView) view.findViewById(R.id.btnb);
        molotview[3] = (TextView) view.findViewById(R.id.btnc);
        molotview[4] = (TextView) view.findViewById(R.id.btnd);
        molotview[5] = (TextView) view.findViewById(R.id.btne);
        molotview[6] = (TextView) view.findViewById(R.id.btnf);
        molotview[7] = (TextView) view.findViewById(R.id.btng);
        molotview[8] = (TextView) view.findViewById(R.id.btnh);
        molotview[9] = (TextView) view.findViewById(R.id.btni);
        molotview[10] = (TextView) view.findViewById(R.id.btnj);
        molotview[11] = (TextView) view.findViewById(R.id.btnk);
        molotview[12] = (TextView) view.findViewById(R.id.btnl);
        molotview[13] = (TextView) view.findViewById(R.id.btnm);
        molotview[14] = (TextView) view.findViewById(R.id.btnn);
        molotview[15] = (TextView) view.findViewById(R.id.btno);
        molotview[16] = (TextView) view.findViewById(R.id.btnp);
        molotview[17] = (TextView) view.findViewById(R.id.btnq);
        molotview[18] = (TextView) view.findViewById(R.id.btnr);
        molotview[19] = (TextView) view.findViewById(R.id.btns);
        molotview[20] = (TextView) view.findViewById(R.id.btnt);
        molotview[21] = (TextView) view.findViewById(R.id.btnu);
        molotview[22] = (TextView) view.findViewById(R.id.btnv);
        molotview[23] = (TextView) view.findViewById(R.id.btnw);
        molotview[24] = (TextView) view.findViewById(R.id.btnx);
        molotview[25] = (TextView) view.findViewById(R.id.btny);
        molotview[26] = (TextView) view.findViewById(R.id.btnz);

        molotview[27] = (TextView) view.findViewById(R.id.btn0);

        molotview[28] = (TextView) view.findViewById(R.id.btn1);
        molotview[29] = (TextView) view.findViewById(R.id.btn2);
        molotview[30] = (TextView) view.findViewById(R.id.btn3);
        molotview[31] = (TextView) view.findViewById(R.id.btn4);
        molotview[32] = (TextView) view.findViewById(R.id.btn5);
        molotview[33] = (TextView) view.findViewById(R.id.btn6);
        molotview[34] = (TextView) view.findViewById(R.id.btn7);
        molotview[35] = (TextView) view.findViewById(R.id.btn8);
        molotview[36] = (TextView) view.findViewById(R.id.btn9);

        molotview[37] = (TextView) view.findViewById(R.id.btnback);


        // The typeface comes from font.ttf in the app's assets and is applied bold to each key.
        // createFromAsset throws if that asset is absent.
        Typeface tf = Typeface.createFromAsset(getAssets(), "font.ttf");
        molotview[1].setOnClickListener(this);
        molotview[1].setTypeface(tf, Typeface.BOLD);
        molotview[2].setOnClickListener(this);
        molotview[2].setTypeface(tf, Typeface.BOLD);
        molotview[3].setOnClickListener(this);
        molotview[3].setTypeface(tf, Typeface.BOLD);
        molotview[4].setOnClickListener(this);
        molotview[4].setTypeface(tf, Typeface.BOLD);
        molotview[5].setOnClickListener(this);
        molotview[5].setTypeface(tf, Typeface.BOLD);
        molotview[6].setOnClickListener(this);
        molotview[6].setTypeface(tf, Typeface.BOLD);
        molotview[7].setOnClickListener(this);
        molotview[7].setTypeface(tf, Typeface.BOLD);
        molotview[8].setOnClickListener(this);
        molotview[8].setTypeface(tf, Typeface.BOLD);

        molotview[9].setOnClickListener(this);

        molotview[9].setTypeface(tf, Typeface.BOLD);
        molotview[10].setOnClickListener(this);
        molotview[10].setTypeface(tf, Typeface.BOLD);
        molotview[11].setOnClickListener(this);
        molotview[11].setTypeface(tf, Typeface.BOLD);
        molotview[12].setOnClickListener(this);
        molotview[12].setTypeface(tf, Typeface.BOLD);

        molotview[13].setOnClickListener(this);
        molotview[13].setTypeface(tf, Typeface.BOLD);

        molotview[14].setOnClickListener(this);
        molotview[14].setTypeface(tf, Typeface.BOLD);
        molotview[15].setOnClickListener(this);
        molotview[15].setTypeface(tf, Typeface.BOLD);
        molotview[16].setOnClickListener(this);
        molotview[16].setTypeface(tf, Typeface.BOLD);
        molotview[17].setOnClickListener(this);
        molotview[17].setTypeface(tf, Typeface.BOLD);
        molotview[18].setOnClickListener(this);
        molotview[18].setTypeface(tf, Typeface.BOLD);
        molotview[19].setOnClickListener(this);
        molotview[19].setTypeface(tf, Typeface.BOLD);
        molotview[20].setOnClickListener(this);
        molotview[20].setTypeface(tf, Typeface.BOLD);
        molotview[21].setOnClickListener(this);
        molotview[21].setTypeface(tf, Typeface.BOLD);
        molotview[22].setOnClickListener(this);
        molotview[22].setTypeface(tf, Typeface.BOLD);
        molotview[23].setOnClickListener(this);
        molotview[23].setTypeface(tf, Typeface.BOLD);
        molotview[24].setOnClickListener(this);
        molotview[24].setTypeface(tf, Typeface.BOLD);
        molotview[25].setOnClickListener(this);
        molotview[25].setTypeface(tf, Typeface.BOLD);
        molotview[26].setOnClickListener(this);
        molotview[26].setTypeface(tf, Typeface.BOLD);
        molotview[27].setOnClickListener(this);
        molotview[27].setTypeface(tf, Typeface.BOLD);
        molotview[28].setOnClickListener(this);
        molotview[28].setTypeface(tf, Typeface.BOLD);
        molotview[29].setOnClickListener(this);
        molotview[29].setTypeface(tf, Typeface.BOLD);
        molotview[30].setOnClickListener(this);
        molotview[30].setTypeface(tf, Typeface.BOLD);
        molotview[31].setOnClickListener(this);
        molotview[31].setTypeface(tf, Typeface.BOLD);
        molotview[32].setOnClickListener(this);
        molotview[32].setTypeface(tf, Typeface.BOLD);
        molotview[33].setOnClickListener(this);
        molotview[33].setTypeface(tf, Typeface.BOLD);
        molotview[34].setOnClickListener(this);
        molotview[34].setTypeface(tf, Typeface.BOLD);
        molotview[35].setOnClickListener(this);
        molotview[35].setTypeface(tf, Typeface.BOLD);
        molotview[36].setOnClickListener(this);
        molotview[36].setTypeface(tf, Typeface.BOLD);
        molotview[37].setOnClickListener(this);
        molotview[37].setTypeface(tf, Typeface.BOLD);
        // The cancel key has no slot in molotview and is wired directly here.
        view.findViewById(R.id.btncancle).setOnClickListener(this);
        molotview[1].setOnClickListener(this);
        molotview[1].setTypeface(tf, Typeface.BOLD);
        // ld1 to ld5 are the five dots. cp fills them left to right and backspace empties them
        // right to left.
        molol1 = (TextView) view.findViewById(R.id.ld1);
        molol2 = (TextView) view.findViewById(R.id.ld2);
        molol3 = (TextView) view.findViewById(R.id.ld3);
        molol4 = (TextView) view.findViewById(R.id.ld4);
        molol5 = (TextView) view.findViewById(R.id.ld5);

        String lockTheme = database.getlocktheme();
        String lockThemePackage = database.getlockthemep();
        lockTheme.trim();
        lockThemePackage.trim();
        PackageManager pm1 = getPackageManager();
        emptyDotId = R.drawable.t1l1;
        moloidm1 = R.drawable.t1l2;
        String img = "";
        String img1 = "";
        // Theme names are matched with contains in sequence, so the last matching check wins. A
        // name matching none leaves img empty, and getIdentifier then returns 0.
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
        // Both dot images come from lockThemePackage's resources, so a theme supplied by another
        // installed package can provide them. All five dots start empty.
        try {
            Resources resources = pm1.getResourcesForApplication(lockThemePackage);
            emptyDotId = resources.getIdentifier(img, "drawable", lockThemePackage);
            moloidm1 = resources.getIdentifier(img1, "drawable", lockThemePackage);
            emptyDrawable = resources.getDrawable(emptyDotId);
            filledDrawable = resources.getDrawable(moloidm1);
            molol1.setBackgroundDrawable(emptyDrawable);
            molol2.setBackgroundDrawable(emptyDrawable);
            molol3.setBackgroundDrawable(emptyDrawable);
            molol4.setBackgroundDrawable(emptyDrawable);
            molol5.setBackgroundDrawable(emptyDrawable);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // addView throws a RuntimeException such as BadTokenException when the overlay cannot be
        // shown. The service then stops itself instead of crashing.
        try {
            molowm.addView(moloml, molowl);
        } catch (final RuntimeException e) {
            stopSelf();
        }
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // The system passes a null intent when it recreates a sticky service after killing it.
        // That restart returns NOT_STICKY without showing the overlay.
        if (intent == null) {
            return Service.START_NOT_STICKY;
        }
        // The moloml check makes later start commands reuse the existing overlay instead of adding
        // a second window. removeLockScreen nulls moloml, which allows a fresh build.
        if (moloml == null) {
            initLayouts();
        }
        // START_STICKY asks the system to recreate the service if its process is killed while the
        // lock is shown.
        return Service.START_STICKY;
    }

    @Override
    public void onClick(View v) {
        // Each letter and digit key forwards its character to cp. View ids are distinct, so at
        // most one of these branches matches per click.
        if (v.getId() == R.id.btna) {
            cp("a");
        }
        if (v.getId() == R.id.btnb) {
            cp("b");
        }
        if (v.getId() == R.id.btnc) {
            cp("c");
        }
        if (v.getId() == R.id.btnd) {
            cp("d");
        }
        if (v.getId() == R.id.btne) {
            cp("e");
        }
        if (v.getId() == R.id.btnf) {
            cp("f");
        }
        if (v.getId() == R.id.btng) {
            cp("g");
        }
        if (v.getId() == R.id.btnh) {
            cp("h");
        }
        if (v.getId() == R.id.btni) {
            cp("i");
        }
        if (v.getId() == R.id.btnj) {
            cp("j");
        }
        if (v.getId() == R.id.btnk) {
            cp("k");
        }
        if (v.getId() == R.id.btnl) {
            cp("l");
        }
        if (v.getId() == R.id.btnm) {
            cp("m");
        }
        if (v.getId() == R.id.btnn) {
            cp("n");
        }
        if (v.getId() == R.id.btno) {
            cp("o");
        }
        if (v.getId() == R.id.btnp) {
            cp("p");
        }
        if (v.getId() == R.id.btnq) {
            cp("q");
        }
        if (v.getId() == R.id.btnr) {
            cp("r");
        }
        if (v.getId() == R.id.btns) {
            cp("s");
        }
        if (v.getId() == R.id.btnt) {
            cp("t");
        }
        if (v.getId() == R.id.btnu) {
            cp("u");
        }
        if (v.getId() == R.id.btnv) {
            cp("v");
        }
        if (v.getId() == R.id.btnw) {
            cp("w");
        }
        if (v.getId() == R.id.btnx) {
            cp("x");
        }
        if (v.getId() == R.id.btny) {
            cp("y");
        }
        if (v.getId() == R.id.btnz) {
            cp("z");
        }
        if (v.getId() == R.id.btn1) {
            cp("1");
        }
        if (v.getId() == R.id.btn2) {
            cp("2");
        }
        if (v.getId() == R.id.btn3) {
            cp("3");
        }
        if (v.getId() == R.id.btn4) {
            cp("4");
        }
        if (v.getId() == R.id.btn5) {
            cp("5");
        }
        if (v.getId() == R.id.btn6) {
            cp("6");
        }
        if (v.getId() == R.id.btn7) {
            cp("7");
        }
        if (v.getId() == R.id.btn8) {
            cp("8");
        }
        if (v.getId() == R.id.btn9) {
            cp("9");
        }
        if (v.getId() == R.id.btn0) {
            cp("0");
        }
        // Backspace gives the same vibration and click sound as a character key, subject to the
        // same stored settings.
        if (v.getId() == R.id.btnback) {
            if (database.getvibarate().contains("true")) {
                vbrate.vibrate(50);
            }
            if (database.getsound().contains("true")) {
                AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                float actualVolume = (float) audioManager
                        .getStreamVolume(AudioManager.STREAM_MUSIC);
                float maxVolume = (float) audioManager
                        .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // Click volume scales with the music stream; for example, a volume of 6 out of a
                // maximum of 15 gives 0.4 on both channels.
                float volume = actualVolume / maxVolume;
                if (loaded) {
                    molosoundPool.play(soundID, volume, volume, 1, 0, 1f);
                    Log.e("Test", "Played sound");
                }
            }
            // The counter and the password shrink together. For example, "ab1" with counter 3
            // becomes "ab" with 2. One character resets both to empty and 0, and an empty entry
            // leaves the counter at 0.
            if (molocounter > 0) {
                --molocounter;
            }
            if (molopassword.length() >= 2) {
                molopassword = molopassword.substring(0, molopassword.length() - 1);
            } else if (molopassword.length() == 1) {
                molopassword = "";
                molocounter = 0;
            }
            // After the decrement the counter equals the index of the dot to empty: 2 empties the
            // third dot. A value of 0 always empties the first dot, even when backspace is pressed
            // with nothing typed.
            if (molocounter == 0) {
                molol1.setBackgroundDrawable(emptyDrawable);
            }
            if (molocounter == 1) {
                molol2.setBackgroundDrawable(emptyDrawable);
            }
            if (molocounter == 2) {
                molol3.setBackgroundDrawable(emptyDrawable);
            }
            if (molocounter == 3) {
                molol4.setBackgroundDrawable(emptyDrawable);
            }
            if (molocounter == 4) {
                molol5.setBackgroundDrawable(emptyDrawable);
            }
        }
        // Cancel shakes the five dot containers vertically between -10 and 10 px, five 100 ms runs
        // in alternating direction. It then clears the entry and gives a longer 300 ms vibration.
        if (v.getId() == R.id.btncancle) {
            final TranslateAnimation animation = new TranslateAnimation(0, 0, -10, 10);
            animation.setDuration(100L);
            animation.setRepeatCount(4);
            animation.setRepeatMode(TranslateAnimation.REVERSE);
            mololrl1.startAnimation(animation);
            mololrl2.startAnimation(animation);
            mololrl3.startAnimation(animation);
            mololrl4.startAnimation(animation);
            mololrl5.startAnimation(animation);
            molol1.setBackgroundDrawable(emptyDrawable);
            molol2.setBackgroundDrawable(emptyDrawable);
            molol3.setBackgroundDrawable(emptyDrawable);
            molol4.setBackgroundDrawable(emptyDrawable);
            molol5.setBackgroundDrawable(emptyDrawable);
            molopassword = "";
            molocounter = 0;
            if (database.getvibarate().contains("true")) {
                vbrate.vibrate(300);
            }
        }
    }

    /**
     * Adds one typed character. It plays the key feedback, appends the character, fills the
     * matching dot and runs the password check once five characters are entered.
     */
    public void cp(String temp) {

        if (database.getvibarate().contains("true")) {
            vbrate.vibrate(50);
        }
        if (database.getsound().contains("true")) {
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            float actualVolume = (float) audioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
            float maxVolume = (float) audioManager
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            float volume = actualVolume / maxVolume;
            if (loaded) {
                molosoundPool.play(soundID, volume, volume, 1, 0, 1f);
            }
        }
        molopassword = molopassword + temp;
        // The increment follows the append, so the counter equals the new length and picks the
        // dot: 1 fills the first dot and 5 fills the fifth.
        molocounter += 1;
        if (molocounter == 1) {
            molol1.setBackgroundDrawable(filledDrawable);
        }
        if (molocounter == 2) {
            molol2.setBackgroundDrawable(filledDrawable);
        }
        if (molocounter == 3) {
            molol3.setBackgroundDrawable(filledDrawable);
        }
        if (molocounter == 4) {
            molol4.setBackgroundDrawable(filledDrawable);
        }
        if (molocounter == 5) {
            molol5.setBackgroundDrawable(filledDrawable);
        }

        // Once five characters are typed, DataBase.matchpassword decides. A failure clears the
        // entry; a success leaves it as is until the delayed teardown.
        if (molocounter >= 5) {
            if (database.matchpassword(molopassword)) {
                // A correct entry reports earlier failures only when the locked package is this
                // app itself and the stored wrong-attempt count from getwpid is not "0".
                if (database.getcurrentapp().trim().contentEquals("com.melsano.appforlock") && !database.getwpid().contentEquals("0")) {
                    try {
                        new moloNewMessageNotification();
                        // A non-numeric count makes parseInt throw. The empty catch then skips the
                        // notification, and the unlock still proceeds. A count of "3" gives the
                        // title "  3 time wrong password enter".
                        int total = Integer.parseInt(database.getwpid());
                        String msg = "Touch for more Detail";
                        final String tit = "  " + String.valueOf(total) + " time wrong password enter";
                        // insertwpid0 runs in both branches. Only with hackcaptch enabled is
                        // molohackcaptch_dialoge started as a service.
                        if (database.gethackcaptch().contains("false")) {
                            database.insertwpid0();
                        } else {
                            database.insertwpid0();
                            if (molovapp.contentEquals("")) {
                                molovapp = "Mobile AppLock";
                            }
                            final Intent intent = new Intent(this, molohackcaptch_dialoge.class);
                            startService(intent);
                        }
                        molonotificationBuilder = new NotificationCompat.Builder(this)
                                .setContentTitle(tit)
                                .setSmallIcon(R.drawable.appiconsmall)
                                .setContentIntent(molopendingIntent)
                                .setContentText(msg);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.appicon);
                            molonotificationBuilder.setLargeIcon(icon);
                        }
                        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        molonotificationBuilder.setSound(uri);
                        long[] v = {300, 1000};
                        molonotificationBuilder.setVibrate(v);
                        // Notification id 1 is fixed, so each new report replaces the previous one
                        // in the shade.
                        molonotificationManager.notify(1, molonotificationBuilder.build());
                    } catch (final Exception e) {
                    }
                }
                // The 150 ms delay lets the fifth dot appear filled before the overlay is removed
                // and the service stops.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        removeLockScreen();
                        stopSelf();
                    }
                }, 150L);
            } else {
                // A blank app label is replaced by a fallback name before it is used in the hd and
                // wp records.
                if (molovapp.contentEquals("")) {
                    molovapp = "Mobile AppLock";
                }
                try {
                    // Only the cursor's first row is read. If its column 0 contains this app's
                    // label, the count in column 1 is raised by one ("2" becomes "3"); otherwise
                    // sethd stores "1". An empty cursor makes getString throw, which the catch
                    // ignores.
                    Cursor cursor = database.gethd();
                    cursor.moveToNext();
                    if (cursor.getString(0).trim().contains(molovapp)) {
                        Integer s = Integer.valueOf(cursor.getString(1)) + 1;
                        database.sethd(molovapp, String.valueOf(s));
                    } else {
                        database.sethd(molovapp, "1");
                    }
                    cursor.close();
                } catch (final Exception e) {
                }
                // The next attempt number is the stored count plus one; for example, "4" gives 5.
                // The success path above later reports this count.
                int t = Integer.parseInt(database.getwpid()) + 1;
                final Date date = new Date();
                // Two-digit fields are formatted in the default time zone and joined as HH:mm:ss
                // for the time and dd/MM/yy for the date.
                SimpleDateFormat t0 = new SimpleDateFormat("HH");
                SimpleDateFormat t1 = new SimpleDateFormat("mm");
                SimpleDateFormat t2 = new SimpleDateFormat("ss");
                SimpleDateFormat t3 = new SimpleDateFormat("dd");
                SimpleDateFormat t4 = new SimpleDateFormat("MM");
                SimpleDateFormat t5 = new SimpleDateFormat("yy");

                final String hour = t0.format(date);
                final String minute = t1.format(date);
                final String second = t2.format(date);
                final String day = t3.format(date);
                final String month = t4.format(date);
                final String year = t5.format(date);
                final String itime = hour + ":" + minute + ":" + second;
                final String idate = day + "/" + month + "/" + year;

                if (molovapp.contentEquals("")) {
                    molovapp = "Mobile AppLock";
                }
                // The record stores the attempt number, time, date, app label and the wrong
                // five-character entry itself.
                database.insertwp(String.valueOf(t), itime, idate,
                        molovapp, molopassword);

                // The failure shake is horizontal, from -50 to 50 px, five 100 ms runs in
                // alternating direction. It is used only when hackcaptch is off.
                final TranslateAnimation animation = new TranslateAnimation(-50, 50, 0, 0);
                animation.setDuration(100L);
                animation.setRepeatCount(4);
                animation.setRepeatMode(TranslateAnimation.REVERSE);
                molol1.setBackgroundDrawable(emptyDrawable);
                molol2.setBackgroundDrawable(emptyDrawable);
                molol3.setBackgroundDrawable(emptyDrawable);
                molol4.setBackgroundDrawable(emptyDrawable);
                molol5.setBackgroundDrawable(emptyDrawable);
                molopassword = "";
                molocounter = 0;
                if (database.getvibarate().contains("true")) {
                    vbrate.vibrate(500);
                }
                // With hackcaptch enabled, only the first wrong entry in this service's lifetime
                // shows a toast and starts molocameraservice. Later wrong entries add no shake and
                // no further start.
                if (database.gethackcaptch().contains("true")) {
                    if (captchaCount == 0) {
                        captchaCount++;
                        Toast.makeText(getBaseContext(), "Wait...", Toast.LENGTH_SHORT).show();
                        final Intent intent = new Intent(getApplicationContext(), molocameraservice.class);
                        startService(intent);
                    }
                } else {
                    mololrl1.startAnimation(animation);
                    mololrl2.startAnimation(animation);
                    mololrl3.startAnimation(animation);
                    mololrl4.startAnimation(animation);
                    mololrl5.startAnimation(animation);
                }
            }
        }
    }

    /**
     * The overlay is removed before the sound pool is released. removeLockScreen does nothing if
     * the unlock or back path already removed it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        removeLockScreen();
        molosoundPool.release();
    }

    /**
     * Binding is not supported; the service is used only through start commands.
     */
    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    /**
     * Launches the home screen first and removes the overlay 100 ms later on the main looper.
     * During that delay the overlay stays in place while the home activity starts.
     */
    private void cancelAndGoHome() {
        final Intent molostartHome = new Intent(Intent.ACTION_MAIN);
        molostartHome.addCategory(Intent.CATEGORY_HOME);
        molostartHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(molostartHome);
        final Handler handler = new Handler(getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                removeLockScreen();
                stopSelf();
            }
        }, 100L);
    }

    /**
     * The null check makes repeated calls harmless. Any exception from removeView, such as for a
     * view that was never attached, is ignored. Setting moloml to null lets a later start command
     * build a new overlay.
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
