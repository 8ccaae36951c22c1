/*
 * Lets the user record a new lock pattern in two stages: a first drawing of at least four
 * characters, then a matching confirmation, after which the pattern is saved with password type
 * "3" and the activity finishes. onCreate loads a click sound chosen by the stored sound type,
 * applies the stored background and the selected theme package's colors and cell images to the
 * lock view, and registers a listener whose branches are driven by the stage counter molocnt. The
 * stored sound flag is shared state that onResume, the cell listener, the save path and onPause
 * all read or write.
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
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appforlock.materiallockview.mobiMaterialLockView;

import java.io.File;
import java.util.List;

public class molochange_pattern_password extends AppCompatActivity {

    private mobiMaterialLockView molomaterialLockView;
    Drawable lockDrawable,lockDrawableAlt;
    TextView molotxt;
    DataBase database;
    int lockDrawableId;
    RelativeLayout molorl;
    private SoundPool molosoundPool;
    private int molosoundID;
    int moloidm1;
    /**
     * Stage counter: onCreate raises it from 0 to 1 (first drawing), and an accepted first drawing
     * raises it to 2 (confirmation). Both the listener branches and the prompt text depend on it.
     */
    int molocnt =0;
    int molocounter = 0;
    /**
     * Holds the most recently detected pattern string, cleared after an accepted first drawing or
     * a failed confirmation.
     */
    String molopwd = "";
    /**
     * The accepted first drawing that the confirmation must equal; it is kept across failed
     * confirmations.
     */
    String molopwd1 = "";
    /**
     * Stays false until a confirmation matches; while false, onPause writes soundEnabled back to
     * the database.
     */
    boolean passwordChanged = false;
    /**
     * The user's sound setting as read in onResume, kept here while the stored flag is set to
     * "false".
     */
    boolean soundEnabled = false;
    /**
     * Set by the load-complete callback; until then added cells play nothing.
     */
    boolean mololoaded;
    @Override
    protected void onResume() {
        // The sound setting is remembered in soundEnabled and then forced to "false", so cell taps stay
        // silent during the first entry. A saved pattern or onPause writes it back.
        if(database.getsound().contains("true")){
            soundEnabled = true;
        }
        else{
            soundEnabled = false;
        }
        database.insertsound("false");
        super.onResume();
    }
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        database = new DataBase(this);
        // SoundPool.Builder exists from Lollipop on; older devices use the deprecated constructor
        // with 15 streams on the music stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttrib = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setFlags(AudioAttributes.FLAG_AUDIBILITY_ENFORCED)
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .build();

            molosoundPool = new SoundPool.Builder()
                    .setAudioAttributes(audioAttrib)
                    .setMaxStreams(2)
                    .build();

        }
        else {
            molosoundPool = new SoundPool(15, AudioManager.STREAM_MUSIC, 0);

        }
        // Only one sample is loaded into this pool, so the first completion callback marks the
        // click sound ready.
        molosoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int i) {
                mololoaded = true;

            }
        });

        // The checks use contains, so the first matching digit wins: a stored "12" selects mobis1,
        // and a value containing none of 1 to 4 falls through to mobis5.
        if(database.getsoundtype().contains("1")){
            molosoundID = molosoundPool.load(this,R.raw.mobis1,1);
        }
        else if(database.getsoundtype().contains("2")){
            molosoundID = molosoundPool.load(this,R.raw.mobis2,1);
        }
        else if(database.getsoundtype().contains("3")){
            molosoundID = molosoundPool.load(this,R.raw.mobis3,1);
        }
        else if(database.getsoundtype().contains("4")){
            molosoundID = molosoundPool.load(this,R.raw.mobis4,1);
        }
        else{
            molosoundID = molosoundPool.load(this,R.raw.mobis5,1);
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        molocnt++;
        Typeface tf = Typeface.createFromAsset(this.getAssets(), "font.ttf");
        setContentView(R.layout.molopattern_password);
        molomaterialLockView = (mobiMaterialLockView) findViewById(R.id.pattern);
        molorl =(RelativeLayout) findViewById(R.id.mainrl);
        molotxt = (TextView) findViewById(R.id.txt);
        molotxt.setTypeface(tf, Typeface.BOLD);
        set();
        init(molomaterialLockView);
        molomaterialLockView.setOnPatternListener(new mobiMaterialLockView.OnPatternListener() {
            @Override
            public void onPatternDetected(List<mobiMaterialLockView.Cell> pattern,String SimplePattern) {

                molopwd = SimplePattern;
                // In stage 1 a drawing whose trimmed string is shorter than 4 characters is
                // rejected with a 500 ms vibration when vibration is enabled, and molocnt stays at
                // 1. A long enough drawing moves to stage 2 and becomes molopwd1.
                if(molocnt == 1){
                    if(molopwd.trim().length()>=4){
                        molocnt++;
                        molocounter =0;
                        molopwd1 =molopwd;
                        molopwd = "";
                    }
                    else{
                        if(database.getvibarate().contains("true")) {
                            Vibrator vb = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                            vb.vibrate(500);
                        }
                    }
                    // Cleared after both outcomes so the next drawing starts on an empty grid.
                    molomaterialLockView.clearPattern();
                }
                else if(molocnt>=2){
                    // The stored flag becomes "true" before the comparison; a match overwrites it
                    // at once, while after a mismatch it stays "true", so cells added during the
                    // next confirmation attempt play the click.
                    database.insertsound("true");
                    // contentEquals requires an exact character match with the first drawing.
                    if (molopwd.contentEquals(molopwd1)) {
                        // The user's sound setting is put back here. passwordChanged, set before finish(),
                        // keeps onPause from writing it again.
                        passwordChanged =true;
                        database.insertsound(soundEnabled ? "true" : "false");
                        // An empty stored password means no lock existed yet, so the splash screen
                        // is started; this check has to run before insertpassword writes the new
                        // value.
                        if(database.getpassword().length()<=0){
                            Intent i = new Intent(getBaseContext(),
                                    molosplash_screen.class);
                            startActivity(i);
                        }
                        database.insertpassword(molopwd);
                        database.insertpasswordtype("3");
                        finish();
                    }
                    else {
                        molocounter =0;
                        molopwd = "";
                        if (database.getvibarate().contains("true")) {
                            Vibrator vb = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                            vb.vibrate(500);
                        }
                        Toast.makeText(getApplicationContext(), "Password Not Match",
                                Toast.LENGTH_SHORT).show();
                    }

                }
                // The display mode is set to Correct after every detection, including rejected
                // ones.
                molomaterialLockView.setmobiDisplayMode(mobiMaterialLockView.mobiDisplayMode.Correct);
                // The prompt reflects the stage reached after this detection's update.
                if(molocnt ==1){
                    molotxt.setText("Enter New Password");
                }
                if(molocnt ==2){
                    molotxt.setText("Confirm Password");
                }
                super.onPatternDetected(pattern,SimplePattern);
            }
            @Override
            public void onPatternCellAdded(List<mobiMaterialLockView.Cell> pattern,String SimplePattern) {


                // Reads the stored flag on each added cell rather than the soundEnabled copy.
                if (database.getsound().contains("true")) {

                    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    // Playback volume is the music stream's current level over its maximum, for
                    // example 7 of 15 gives about 0.47 on both channels.
                    float volume = actualVolume / maxVolume;

                    if (mololoaded) {
                        molosoundPool.play(molosoundID, volume, volume, 1, 0, 1f);
                    }

                }
                super.onPatternCellAdded(pattern,SimplePattern);
            }
        });
        // Sets the initial prompt; molocnt is 1 here, so the first branch applies.
        if(molocnt ==1){
            molotxt.setText("Enter New Password");
        }
        if(molocnt ==2){
            molotxt.setText("Confirm Password");
        }
    }

    /**
     * Reads ten integer settings from string resources in the theme package, three color triples
     * (r/g/b, wr/wg/wb, rr/rg/rb) and w, defaulting to 255 and 10, then passes them with the
     * theme's pattern1 and pattern2 bitmaps to the lock view.
     */
    public void init(mobiMaterialLockView molomaterialLockView) {
        Context context = getBaseContext();
        Integer r = 255;
        Integer g = 255;
        Integer b = 255;
        Integer wr = 255;
        Integer wg = 255;
        Integer wb = 255;
        Integer rr = 255;
        Integer rg = 255;
        Integer rb = 255;
        Integer w = 10;

        // Colors and pattern images come from the selected lock theme package
        try  {
            Resources res = context.getPackageManager().getResourcesForApplication(database.getlockthemep());

            int resourceIdr = res.getIdentifier(database.getlockthemep()+":string/"+"colorr", null, null);
            int resourceIdg = res.getIdentifier(database.getlockthemep()+":string/"+"colorg", null, null);
            int resourceIdb = res.getIdentifier(database.getlockthemep()+":string/"+"colorb", null, null);
            int resourceIdwr = res.getIdentifier(database.getlockthemep()+":string/"+"colorwr", null, null);
            int resourceIdwg = res.getIdentifier(database.getlockthemep()+":string/"+"colorwg", null, null);
            int resourceIdwb = res.getIdentifier(database.getlockthemep()+":string/"+"colorwb", null, null);
            int resourceIdrr = res.getIdentifier(database.getlockthemep()+":string/"+"colorrr", null, null);
            int resourceIdrg = res.getIdentifier(database.getlockthemep()+":string/"+"colorrg", null, null);
            int resourceIdrb = res.getIdentifier(database.getlockthemep()+":string/"+"colorrb", null, null);
            int resourceIdw = res.getIdentifier(database.getlockthemep()+":string/"+"colorw", null, null);

            // getIdentifier returns 0 for a missing name, so that value keeps its default. A
            // present but non-numeric string makes Integer.valueOf throw, so a value such as "ff"
            // ends the whole method in the catch.
            if (resourceIdr != 0) {
                String s = (String)context.getPackageManager().getText(database.getlockthemep(), resourceIdr, null);

                r = Integer.valueOf(s);
            }
            if (resourceIdg != 0) {
                String s = String.valueOf(context.getPackageManager().getText(database.getlockthemep(), resourceIdg, null));

                g = Integer.valueOf(s);
            }
            if (resourceIdb != 0) {
                String s = String.valueOf(context.getPackageManager().getText(database.getlockthemep(), resourceIdb, null));

                b = Integer.valueOf(s);
            }
            if (resourceIdwr != 0) {
                String s = (String)context.getPackageManager().getText(database.getlockthemep(), resourceIdwr, null);

                wr = Integer.valueOf(s);
            }
            if (resourceIdwg != 0) {
                String s = String.valueOf(context.getPackageManager().getText(database.getlockthemep(), resourceIdwg, null));

                wg = Integer.valueOf(s);
            }
            if (resourceIdwb != 0) {
                String s = String.valueOf(context.getPackageManager().getText(database.getlockthemep(), resourceIdwb, null));

                wb = Integer.valueOf(s);
            }
            if (resourceIdrr != 0) {
                String s = (String)context.getPackageManager().getText(database.getlockthemep(), resourceIdrr, null);

                rr = Integer.valueOf(s);
            }
            if (resourceIdrg != 0) {
                String s = String.valueOf(context.getPackageManager().getText(database.getlockthemep(), resourceIdrg, null));

                rg = Integer.valueOf(s);
            }
            if (resourceIdrb != 0) {
                String s = String.valueOf(context.getPackageManager().getText(database.getlockthemep(), resourceIdrb, null));

                rb = Integer.valueOf(s);
            }
            if (resourceIdw != 0) {
                String s = String.valueOf(context.getPackageManager().getText(database.getlockthemep(), resourceIdw, null));

                w = Integer.valueOf(s);
            }
            // This local moloidm1 hides the field of the same name.
            int moloidm1 = res.getIdentifier("pattern1","drawable",database.getlockthemep());
            int moloidm2 = res.getIdentifier("pattern2","drawable",database.getlockthemep());

            Drawable molodrawable = res.getDrawable(moloidm1);
            Drawable drawable1 = res.getDrawable(moloidm2);


            // Both casts need BitmapDrawables; a missing drawable (identifier 0) or another
            // drawable type throws before the view is initialised.
            Bitmap bitmap = ((BitmapDrawable)molodrawable).getBitmap();
            Bitmap bitmap1= ((BitmapDrawable)drawable1).getBitmap();

            molomaterialLockView.init(bitmap,bitmap1,r,g,b,wr,wg,wb,rr,rg,rb,w);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Checks that the stored background and theme packages are still installed, then sets molorl's
     * background according to the wallpaper setting.
     */
    private void set() {
        try {
            // getApplicationIcon throws when the package is not installed; the stale entry is then
            // replaced with the bundled bg1 background of this app.
            getPackageManager().getApplicationIcon(database.getbackgroundp());
        } catch (Exception ex) {
            database.deletebackground(database.getbackgroundp());
            database.insertlbackground("bg1" , "com.melsano.appforlock");

        }
        try {
            // A missing theme package resets both the background and the lock theme to this app's
            // bg1 and locks1.
            getPackageManager().getApplicationIcon(database.getlockthemep());
        } catch (Exception ex) {
            database.deletetheme(database.getlockthemep());
            database.insertlbackground("bg1" , "com.melsano.appforlock");
            database.insertlt("locks1","com.melsano.appforlock");

        }
        String lockTheme=database.getlocktheme();
        String lockThemePackage=database.getlockthemep();
        lockTheme.trim();
        lockThemePackage.trim();

        PackageManager themePackageManager = this.getPackageManager();

        try {
            themePackageManager.getResourcesForApplication(lockThemePackage);

        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        String background=database.getbackground();
        String backgroundPackage=database.getbackgroundp();
        background.trim();
        backgroundPackage.trim();

        PackageManager backgroundPackageManager = this.getPackageManager();
        try {
            Resources backgroundResources = backgroundPackageManager.getResourcesForApplication(backgroundPackage);
            int backgroundId = backgroundResources.getIdentifier(background,"drawable",backgroundPackage);
            // Checked in this order with contains: "false" uses the drawable named by the stored
            // background in the background package, "color" parses the stored color string, and
            // any other value uses bg.jpg from external storage, or the bundled bg1 when that file
            // is absent.
            if(database.getwallpaper().contains("false")){
                Drawable backgroundDrawable = backgroundResources.getDrawable(backgroundId);
                molorl.setBackgroundDrawable(backgroundDrawable);
            }
            else if(database.getwallpaper().contains("color")){
                molorl.setBackgroundColor(Color.parseColor(database.getcolor()));
            }
            else{
                File f = new File("/sdcard/Android/data/com.melsano.appforlock/bg.jpg");
                if(f.exists()){
                    Bitmap myBitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
                    Drawable bgrImage = new BitmapDrawable(myBitmap);
                    molorl.setBackgroundDrawable(bgrImage);
                }
                else{
                    molorl.setBackgroundResource(R.drawable.bg1);
                }
            }


        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

    }
    @Override
    protected void onPause() {
        // Leaving without a saved pattern restores the user's sound setting, so the "false"
        // written in onResume does not persist.
        if(passwordChanged == false){
            if(soundEnabled == true){
                database.insertsound("true");
            }
            else{
                database.insertsound("false");
            }
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The pool is created in every onCreate, so it exists here and its loaded sample is freed
        // with it.
        molosoundPool.release();
        super.onDestroy();
    }
    /**
     * Takes a View, the form of a layout click handler. It resets only the pending drawing and
     * vibrates 300 ms when enabled, leaving the stage in molocnt and the first drawing in molopwd1
     * unchanged.
     */
    public void cancel(View v) {
        molopwd = "";
        molocounter = 0;
        if(database.getvibarate().contains("true")) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(300);
        }


    }
}
