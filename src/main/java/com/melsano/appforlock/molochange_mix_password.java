/*
 * Runs a two-pass screen for choosing a new five-character password from a keypad of 26 letters,
 * 10 digits and a delete key. onCreate loads the key sound, wires every key to onClick and skins
 * the five progress dots and the background from the theme and background stored in DataBase,
 * falling back to the app's own resources when a stored package is not installed. onClick hands
 * each character to cp, which appends it, fills one dot and, at five characters, either keeps the
 * first entry and asks for it again or compares the second entry with it. A match stores the
 * password with type "2" and opens molochangepassword; a mismatch shakes the dots and clears only
 * the second entry. onResume and onPause save and restore the stored sound setting around this
 * screen.
 */
package com.melsano.appforlock;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

/**
 * The activity is its own click listener, so the single onClick below serves all 37 keys
 * registered in onCreate.
 */
public class molochange_mix_password extends AppCompatActivity implements View.OnClickListener {

    /**
     * Characters of the entry in progress; emptied after each completed five-character entry and
     * after a mismatch.
     */
    String typedPassword;
    TextView dotView1, dotView2, dotView3, dotView4, dotView5,titleView;
    RelativeLayout dotRow1, dotRow2, dotRow3, dotRow4, dotRow5;
    Drawable defaultDotDrawable;
    Drawable filledDotDrawable;
    /**
     * Slots 1 to 26 hold the keys a to z, 27 to 36 the digits 0 to 9 and 37 the delete key; the
     * remaining slots are never filled.
     */
    TextView[] keyViews = new TextView[40];
    /**
     * Number of filled dots, which is also the length of typedPassword; cp resets it to 0 as soon
     * as it reaches 5, so between key presses it stays within 0 to 4.
     */
    int pressCount;
    Vibrator vibrator;
    DataBase database;
    /**
     * First five-character entry, kept so the second entry can be compared with it; null until the
     * first entry is complete.
     */
    String savedPassword;
    /**
     * Incremented to 1 in onCreate for the first entry and to 2 once that entry is complete; it
     * never goes back, so after a mismatch only the confirmation has to be typed again.
     */
    int stepCount = 0;

    private SoundPool soundPool;
    private int soundID;

    /**
     * Set once a matching confirmation has been stored, which stops onPause from writing the sound
     * setting back.
     */
    boolean passwordChanged = false;
    /**
     * Sound setting as read in onResume, before any override for password type "3"; onPause writes
     * this value back.
     */
    boolean soundEnabled = false;
    private int dotResId;
    private int filledDotResId;
    /**
     * Set by the SoundPool load callback; key presses before loading finishes make no sound
     * instead of playing an unready sample.
     */
    boolean soundLoaded = false;
    /**
     * Walks the view tree depth first and gives every TextView the "font.ttf" asset typeface; any
     * exception, such as a missing asset, is swallowed so the screen still opens with its default
     * fonts.
     */
    private void overrideFonts(final Context context, final View v) {
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    overrideFonts(context, child);
                }
            } else if (v instanceof TextView) {
                ((TextView) v).setTypeface(Typeface.createFromAsset(context.getAssets(), "font.ttf"));
            }
        } catch (Exception e) {
        }
    }
    @Override
    protected void onPause() {
        // Writes the sound setting captured in onResume back to the database, undoing the forced
        // "true" from onResume when it applied; skipped after a successful change.
        if (!passwordChanged)
            if (soundEnabled)
                database.insertsound("true");
            else
                database.insertsound("false");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Frees the loaded sample and the pool's streams; soundPool is always created in onCreate,
        // so it exists here.
        soundPool.release();
        super.onDestroy();
    }

    @Override
    protected void onResume() {

        // soundEnabled is read before the override below, so onPause can restore the setting that
        // was stored before this screen forced sound on.
        if (database.getsound().contains("true"))
            soundEnabled = true;
        else
            soundEnabled = false;
        // For password type "3" the stored sound setting is switched on while this screen is
        // shown; cp and the delete key read it from the database on every press, so they play the
        // key sound.
        if (database.getpasswordtype().contains("3")) {
            database.insertsound("true");
        }

        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moloservice_mix_password);
        overrideFonts(this, findViewById(android.R.id.content));
        // Moves from 0 to 1 to mark the first of the two entries.
        stepCount++;
        // Hides the status bar.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        database = new DataBase(molochange_mix_password.this);

        // API 21 and newer need the AudioAttributes-based builder, limited here to 2 simultaneous
        // streams; older versions use the deprecated constructor with 15 streams on the music
        // stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setFlags(AudioAttributes.FLAG_AUDIBILITY_ENFORCED)
                    .setUsage(AudioAttributes.USAGE_GAME).build();

            soundPool = new SoundPool.Builder()
                    .setAudioAttributes(audioAttributes)
                    .setMaxStreams(2)
                    .build();
        } else {
            soundPool = new SoundPool(15, AudioManager.STREAM_MUSIC, 0);
        }
        // The callback runs once loading finishes and is the only place soundLoaded becomes true.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundLoaded = true;
            }
        });
        // The stored sound type is tested for "1" to "4" in order and the first match picks the
        // sample; any other value, including empty, loads mobis5.
        if (database.getsoundtype().contains("1"))
            soundID = soundPool.load(molochange_mix_password.this, R.raw.mobis1, 1);
        else if (database.getsoundtype().contains("2"))
            soundID = soundPool.load(molochange_mix_password.this, R.raw.mobis2, 1);
        else if (database.getsoundtype().contains("3"))
            soundID = soundPool.load(molochange_mix_password.this, R.raw.mobis3, 1);
        else if (database.getsoundtype().contains("4"))
            soundID = soundPool.load(molochange_mix_password.this, R.raw.mobis4, 1);
        else
            soundID = soundPool.load(molochange_mix_password.this, R.raw.mobis5, 1);

        // Initialize state
        typedPassword = "";
        pressCount = 0;


        dotRow1 = (RelativeLayout) findViewById(R.id.krl1);
        dotRow2 = (RelativeLayout) findViewById(R.id.krl2);
        dotRow3 = (RelativeLayout) findViewById(R.id.krl3);
        dotRow4 = (RelativeLayout) findViewById(R.id.krl4);
        dotRow5 = (RelativeLayout) findViewById(R.id.krl5);
        titleView=(TextView)findViewById(R.id.txtappname);
        titleView.setText("Enter New Password");
        // Each key view is stored at the slot that onClick's character mapping expects.
        keyViews[1] = (TextView) findViewById(R.id.btna);
        keyViews[2] = (TextView) findViewById(R.id.btnb);
        keyViews[3] = (TextView) findViewById(R.id.btnc);
        keyViews[4] = (TextView) findViewById(R.id.btnd);
        keyViews[5] = (TextView) findViewById(R.id.btne);
        keyViews[6] = (TextView) findViewById(R.id.btnf);
        keyViews[7] = (TextView) findViewById(R.id.btng);
        keyViews[8] = (TextView) findViewById(R.id.btnh);
        keyViews[9] = (TextView) findViewById(R.id.btni);
        keyViews[10] = (TextView) findViewById(R.id.btnj);
        keyViews[11] = (TextView) findViewById(R.id.btnk);
        keyViews[12] = (TextView) findViewById(R.id.btnl);
        keyViews[13] = (TextView) findViewById(R.id.btnm);
        keyViews[14] = (TextView) findViewById(R.id.btnn);
        keyViews[15] = (TextView) findViewById(R.id.btno);
        keyViews[16] = (TextView) findViewById(R.id.btnp);
        keyViews[17] = (TextView) findViewById(R.id.btnq);
        keyViews[18] = (TextView) findViewById(R.id.btnr);
        keyViews[19] = (TextView) findViewById(R.id.btns);
        keyViews[20] = (TextView) findViewById(R.id.btnt);
        keyViews[21] = (TextView) findViewById(R.id.btnu);
        keyViews[22] = (TextView) findViewById(R.id.btnv);
        keyViews[23] = (TextView) findViewById(R.id.btnw);
        keyViews[24] = (TextView) findViewById(R.id.btnx);
        keyViews[25] = (TextView) findViewById(R.id.btny);
        keyViews[26] = (TextView) findViewById(R.id.btnz);
        keyViews[27] = (TextView) findViewById(R.id.btn0);
        keyViews[28] = (TextView) findViewById(R.id.btn1);
        keyViews[29] = (TextView) findViewById(R.id.btn2);
        keyViews[30] = (TextView) findViewById(R.id.btn3);
        keyViews[31] = (TextView) findViewById(R.id.btn4);
        keyViews[32] = (TextView) findViewById(R.id.btn5);
        keyViews[33] = (TextView) findViewById(R.id.btn6);
        keyViews[34] = (TextView) findViewById(R.id.btn7);
        keyViews[35] = (TextView) findViewById(R.id.btn8);
        keyViews[36] = (TextView) findViewById(R.id.btn9);
        keyViews[37] = (TextView) findViewById(R.id.btnback);
        // Keys get the same asset font as overrideFonts, but in bold.
        Typeface tf = Typeface.createFromAsset(getAssets(), "font.ttf");
        keyViews[1].setOnClickListener(this);
        keyViews[1].setTypeface(tf, Typeface.BOLD);
        keyViews[2].setOnClickListener(this);
        keyViews[2].setTypeface(tf, Typeface.BOLD);
        keyViews[3].setOnClickListener(this);
        keyViews[3].setTypeface(tf, Typeface.BOLD);
        keyViews[4].setOnClickListener(this);
        keyViews[4].setTypeface(tf, Typeface.BOLD);
        keyViews[5].setOnClickListener(this);
        keyViews[5].setTypeface(tf, Typeface.BOLD);
        keyViews[6].setOnClickListener(this);
        keyViews[6].setTypeface(tf, Typeface.BOLD);
        keyViews[7].setOnClickListener(this);
        keyViews[7].setTypeface(tf, Typeface.BOLD);
        keyViews[8].setOnClickListener(this);
        keyViews[8].setTypeface(tf, Typeface.BOLD);
        keyViews[9].setOnClickListener(this);
        keyViews[9].setTypeface(tf, Typeface.BOLD);
        keyViews[10].setOnClickListener(this);
        keyViews[10].setTypeface(tf, Typeface.BOLD);
        keyViews[11].setOnClickListener(this);
        keyViews[11].setTypeface(tf, Typeface.BOLD);
        keyViews[12].setOnClickListener(this);
        keyViews[12].setTypeface(tf, Typeface.BOLD);
        keyViews[13].setOnClickListener(this);
        keyViews[13].setTypeface(tf, Typeface.BOLD);
        keyViews[14].setOnClickListener(this);
        keyViews[14].setTypeface(tf, Typeface.BOLD);
        keyViews[15].setOnClickListener(this);
        keyViews[15].setTypeface(tf, Typeface.BOLD);
        keyViews[16].setOnClickListener(this);
        keyViews[16].setTypeface(tf, Typeface.BOLD);
        keyViews[17].setOnClickListener(this);
        keyViews[17].setTypeface(tf, Typeface.BOLD);
        keyViews[18].setOnClickListener(this);
        keyViews[18].setTypeface(tf, Typeface.BOLD);
        keyViews[19].setOnClickListener(this);
        keyViews[19].setTypeface(tf, Typeface.BOLD);
        keyViews[20].setOnClickListener(this);
        keyViews[20].setTypeface(tf, Typeface.BOLD);
        keyViews[21].setOnClickListener(this);
        keyViews[21].setTypeface(tf, Typeface.BOLD);
        keyViews[22].setOnClickListener(this);
        keyViews[22].setTypeface(tf, Typeface.BOLD);
        keyViews[23].setOnClickListener(this);
        keyViews[23].setTypeface(tf, Typeface.BOLD);
        keyViews[24].setOnClickListener(this);
        keyViews[24].setTypeface(tf, Typeface.BOLD);
        keyViews[25].setOnClickListener(this);
        keyViews[25].setTypeface(tf, Typeface.BOLD);
        keyViews[26].setOnClickListener(this);
        keyViews[26].setTypeface(tf, Typeface.BOLD);
        keyViews[27].setOnClickListener(this);
        keyViews[27].setTypeface(tf, Typeface.BOLD);
        keyViews[28].setOnClickListener(this);
        keyViews[28].setTypeface(tf, Typeface.BOLD);
        keyViews[29].setOnClickListener(this);
        keyViews[29].setTypeface(tf, Typeface.BOLD);
        keyViews[30].setOnClickListener(this);
        keyViews[30].setTypeface(tf, Typeface.BOLD);
        keyViews[31].setOnClickListener(this);
        keyViews[31].setTypeface(tf, Typeface.BOLD);
        keyViews[32].setOnClickListener(this);
        keyViews[32].setTypeface(tf, Typeface.BOLD);
        keyViews[33].setOnClickListener(this);
        keyViews[33].setTypeface(tf, Typeface.BOLD);
        keyViews[34].setOnClickListener(this);
        keyViews[34].setTypeface(tf, Typeface.BOLD);
        keyViews[35].setOnClickListener(this);
        keyViews[35].setTypeface(tf, Typeface.BOLD);
        keyViews[36].setOnClickListener(this);
        keyViews[36].setTypeface(tf, Typeface.BOLD);
        keyViews[37].setOnClickListener(this);
        keyViews[37].setTypeface(tf, Typeface.BOLD);
        // Sets up the "a" key a second time with the same listener and typeface, which leaves it
        // unchanged.
        keyViews[1].setOnClickListener(this);
        keyViews[1].setTypeface(tf, Typeface.BOLD);
        dotView1 = (TextView) findViewById(R.id.ld1);
        dotView2 = (TextView) findViewById(R.id.ld2);
        dotView3 = (TextView) findViewById(R.id.ld3);
        dotView4 = (TextView) findViewById(R.id.ld4);
        dotView5 = (TextView) findViewById(R.id.ld5);






        // getApplicationIcon throws when the stored background package is not installed; in that
        // case the stored entry is removed and the bundled background "bg1" from this app is
        // stored in its place.
        try {
            getPackageManager().getApplicationIcon(database.getbackgroundp());
        } catch (Exception e) {
            database.deletebackground(database.getbackgroundp());
            database.insertlbackground("bg1", "com.melsano.appforlock");
        }
        // Same check for the lock theme package: when it is missing, both the theme and the
        // background are reset to this app's own "locks1" and "bg1".
        try {
            getPackageManager().getApplicationIcon(database.getlockthemep());
        } catch (Exception e) {
            database.deletetheme(database.getlockthemep());
            database.insertlbackground("bg1", "com.melsano.appforlock");
            database.insertlt("locks1", "com.melsano.appforlock");
        }
        String lockTheme = database.getlocktheme();
        String lockThemePackage = database.getlockthemep();

        lockTheme.trim();
        lockThemePackage.trim();

        PackageManager themePackageManager = getPackageManager();
        // Bundled dot images assigned first; both ids are overwritten by getIdentifier whenever
        // the theme package's resources load.
        dotResId = R.drawable.t1l1;
        filledDotResId = R.drawable.t1l2;

        String img="";
        String img1="";
        // Maps the theme name to its pair of dot images, for example "locks3" gives "t3l1" for an
        // empty dot and "t3l2" for a filled one; the tests are independent ifs, so when several
        // names match, the last one wins.
        if (lockTheme.contains("locks1")) {
            img="t1l1";
            img1="t1l2";
        }
        if (lockTheme.contains("locks2")) {
            img="t2l1";
            img1="t2l2";
        }
        if (lockTheme.contains("locks3")) {
            img="t3l1";
            img1="t3l2";
        }
        if (lockTheme.contains("locks4")) {
            img="t4l1";
            img1="t4l2";
        }
        // Dot images are looked up by name in the theme package's own resources, not this app's;
        // if that package cannot be resolved, the stack trace is printed and the dots keep their
        // layout backgrounds.
        try {
            Resources res = themePackageManager.getResourcesForApplication(lockThemePackage);
            dotResId = res.getIdentifier(img, "drawable", lockThemePackage);
            filledDotResId = res.getIdentifier(img1, "drawable", lockThemePackage);
            defaultDotDrawable = res.getDrawable(dotResId);
            filledDotDrawable = res.getDrawable(filledDotResId);
            dotView1.setBackgroundDrawable(defaultDotDrawable);
            dotView2.setBackgroundDrawable(defaultDotDrawable);
            dotView3.setBackgroundDrawable(defaultDotDrawable);
            dotView4.setBackgroundDrawable(defaultDotDrawable);
            dotView5.setBackgroundDrawable(defaultDotDrawable);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        // The background is applied to the root LinearLayout with id locks.
        LinearLayout ll = (LinearLayout) findViewById(R.id.locks);
        String background = database.getbackground();
        String backgroundPackage = database.getbackgroundp();
        background.trim();
        backgroundPackage.trim();

        PackageManager backgroundPackageManager = getPackageManager();
        try {
            Resources res = backgroundPackageManager.getResourcesForApplication(backgroundPackage);
            int backgroundId = res.getIdentifier(background, "drawable", backgroundPackage);
            // A wallpaper setting of "false" uses the theme background image, "color" uses the
            // stored color string, and anything else uses a picture file on external storage.
            if (database.getwallpaper().contains("false")) {
                Drawable bgDrawable = res.getDrawable(backgroundId);
                ll.setBackgroundDrawable(bgDrawable);
            } else {
                if (database.getwallpaper().contains("color")) {
                    ll.setBackgroundColor(Color.parseColor(database.getcolor()));
                } else {
                    // When the picture file does not exist, the bundled bg1 image is used instead.
                    File imgFile = new File("/sdcard/Android/data/com.melsano.appforlock/bg.jpg");
                    if (imgFile.exists()) {
                        Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                        Drawable bm = new BitmapDrawable(myBitmap);
                        ll.setBackgroundDrawable(bm);
                    } else
                        ll.setBackgroundResource(R.drawable.bg1);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {


        // Each key id is compared in turn; a letter or digit key is passed on to cp as a
        // one-character string.
        if (v.getId() == R.id.btna)
            cp("a");
        if (v.getId() == R.id.btnb)
            cp("b");
        if (v.getId() == R.id.btnc)
            cp("c");
        if (v.getId() == R.id.btnd)
            cp("d");
        if (v.getId() == R.id.btne)
            cp("e");
        if (v.getId() == R.id.btnf)
            cp("f");
        if (v.getId() == R.id.btng)
            cp("g");
        if (v.getId() == R.id.btnh)
            cp("h");
        if (v.getId() == R.id.btni)
            cp("i");
        if (v.getId() == R.id.btnj)
            cp("j");
        if (v.getId() == R.id.btnk)
            cp("k");
        if (v.getId() == R.id.btnl)
            cp("l");
        if (v.getId() == R.id.btnm)
            cp("m");
        if (v.getId() == R.id.btnn)
            cp("n");
        if (v.getId() == R.id.btno)
            cp("o");
        if (v.getId() == R.id.btnp)
            cp("p");
        if (v.getId() == R.id.btnq)
            cp("q");
        if (v.getId() == R.id.btnr)
            cp("r");
        if (v.getId() == R.id.btns)
            cp("s");
        if (v.getId() == R.id.btnt)
            cp("t");
        if (v.getId() == R.id.btnu)
            cp("u");
        if (v.getId() == R.id.btnv)
            cp("v");
        if (v.getId() == R.id.btnw)
            cp("w");
        if (v.getId() == R.id.btnx)
            cp("x");
        if (v.getId() == R.id.btny)
            cp("y");
        if (v.getId() == R.id.btnz)
            cp("z");
        if (v.getId() == R.id.btn1)
            cp("1");
        if (v.getId() == R.id.btn2)
            cp("2");
        if (v.getId() == R.id.btn3)
            cp("3");
        if (v.getId() == R.id.btn4)
            cp("4");
        if (v.getId() == R.id.btn5)
            cp("5");
        if (v.getId() == R.id.btn6)
            cp("6");
        if (v.getId() == R.id.btn7)
            cp("7");
        if (v.getId() == R.id.btn8)
            cp("8");
        if (v.getId() == R.id.btn9)
            cp("9");
        if (v.getId() == R.id.btn0)
            cp("0");
        // The delete key gives the same vibration and sound feedback as cp, then removes the last
        // character and empties its dot.
        if (v.getId() == R.id.btnback) {
            if (database.getvibarate().contains("true")) {
                vibrator.vibrate(50);
            }
            if (database.getsound().contains("true")) {
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // Plays at the music stream's current level as a fraction of its maximum, for
                // example 5 of 15 gives about 0.33 on both channels.
                float volume = actualVolume / maxVolume;
                if (soundLoaded)
                    soundPool.play(soundID, volume, volume, 1, 0, 1f);
            }

            // Example: with "abc" typed, pressCount drops from 3 to 2, typedPassword becomes "ab"
            // and the check below empties dotView3.
            if (pressCount > 0)
                pressCount--;
            if (typedPassword.length() >= 2)
                typedPassword = typedPassword.substring(0, typedPassword.length() - 1);
            else if (typedPassword.length() == 1) {
                typedPassword = "";
                pressCount = 0;
            }

            // Only the dot at position pressCount + 1 is emptied, the one that showed the removed
            // character.
            if (pressCount == 0)
                dotView1.setBackgroundDrawable(defaultDotDrawable);
            if (pressCount == 1)
                dotView2.setBackgroundDrawable(defaultDotDrawable);
            if (pressCount == 2)
                dotView3.setBackgroundDrawable(defaultDotDrawable);
            if (pressCount == 3)
                dotView4.setBackgroundDrawable(defaultDotDrawable);
            if (pressCount == 4)
                dotView5.setBackgroundDrawable(defaultDotDrawable);
        }
    }

    /**
     * Handles one character key: gives feedback, appends the character, fills the matching dot
     * and, at the fifth character, finishes the current pass.
     */
    public void cp(String key) {
        if (database.getvibarate().contains("true")) {
            vibrator.vibrate(50);
        }
        if (database.getsound().contains("true")) {

            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Same volume scaling as the delete key: the current music volume divided by its
            // maximum.
            float volume = actualVolume / maxVolume;

            if (soundLoaded) {
                soundPool.play(soundID, volume, volume, 1, 0, 1f);
                Log.e("Test", "Played sound");
            }
        }
        typedPassword += key;
        pressCount++;
        // The dot filled matches the new length, so the third character fills dotView3.
        if (pressCount == 1)
            dotView1.setBackgroundDrawable(filledDotDrawable);
        if (pressCount == 2)
            dotView2.setBackgroundDrawable(filledDotDrawable);
        if (pressCount == 3)
            dotView3.setBackgroundDrawable(filledDotDrawable);
        if (pressCount == 4)
            dotView4.setBackgroundDrawable(filledDotDrawable);
        if (pressCount == 5)
            dotView5.setBackgroundDrawable(filledDotDrawable);

        // Five characters complete a pass; stepCount chooses between storing the first entry and
        // checking the confirmation.
        if (pressCount >= 5) {
            if (stepCount >= 2) {
                // Both strings are five characters long here, so containment holds only when the
                // two entries are identical.
                if (typedPassword.contains(savedPassword)) {
                    passwordChanged = true;
                    database.insertpassword(savedPassword);
                    // The password and its type "2" are stored, passwordChanged keeps onPause from
                    // touching the sound setting, and this screen closes after opening
                    // molochangepassword.
                    database.insertpasswordtype("2");
                    Intent act = new Intent(getApplicationContext(), molochangepassword.class);
                    startActivity(act);
                    finish();

                } else {
                    // Moves the dot rows from 50 px left to 50 px right in 100 ms, repeated 4 more
                    // times in reverse, so the shake lasts about 500 ms.
                    TranslateAnimation shake = new TranslateAnimation(-50, 50, 0, 0);
                    shake.setDuration(100);
                    shake.setRepeatCount(4);
                    shake.setRepeatMode(TranslateAnimation.REVERSE);
                    dotRow1.startAnimation(shake);
                    dotRow2.startAnimation(shake);
                    dotRow3.startAnimation(shake);
                    dotRow4.startAnimation(shake);
                    dotRow5.startAnimation(shake);

                    dotView1.setBackgroundDrawable(defaultDotDrawable);
                    dotView2.setBackgroundDrawable(defaultDotDrawable);
                    dotView3.setBackgroundDrawable(defaultDotDrawable);
                    dotView4.setBackgroundDrawable(defaultDotDrawable);
                    dotView5.setBackgroundDrawable(defaultDotDrawable);

                    // Only the confirmation is discarded; savedPassword and stepCount stay, so the
                    // next five characters are compared with the same first entry.
                    typedPassword = "";
                    pressCount = 0;
                    Toast.makeText(getApplicationContext(), "Password Not Match", Toast.LENGTH_SHORT).show();
                    if (database.getvibarate().contains("true"))
                        vibrator.vibrate(500);
                }
            } else {

                // The first pass keeps its entry in savedPassword, empties all dots and switches
                // the title to ask for the confirmation.
                stepCount++;
                pressCount = 0;
                savedPassword = typedPassword;
                typedPassword = "";
                dotView1.setBackgroundDrawable(defaultDotDrawable);
                dotView2.setBackgroundDrawable(defaultDotDrawable);
                dotView3.setBackgroundDrawable(defaultDotDrawable);
                dotView4.setBackgroundDrawable(defaultDotDrawable);
                dotView5.setBackgroundDrawable(defaultDotDrawable);
                titleView.setText("RE-Enter New Password");


            }
        }
    }

}
