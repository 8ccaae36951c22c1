/*
 * Shows a full-screen overlay of 77 tappable image regions and checks the sequence of tapped
 * regions against the stored password before letting the user into the app recorded as current.
 * onCreate prepares the vibrator, the DataBase, a SoundPool loaded with one of five click sounds
 * picked by a stored setting, the notification pieces and the window manager. onStartCommand
 * builds the overlay once through initLayouts. Each tapped region appends its number through
 * onClick and addTouch, and the third tap triggers a password check. A match removes the overlay
 * and stops the service shortly after; a mismatch logs the attempt, clears the entry and may start
 * a camera service.
 */
package com.melsano.appforlock;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class mololockscreen_image extends Service implements View.OnClickListener  {
    /**
     * Concatenation of the region numbers tapped so far, e.g. taps on 3, 12 and 7 give "3127";
     * cleared by Back when input exists and after every failed check.
     */
    String molopassword;
    /**
     * Slots 1 to 77 hold the regions bi1 to bi77, so an index equals the number passed to
     * addTouch; slot 0 and the slots above 77 are never filled.
     */
    TextView[] molotview = new TextView[80];
    Vibrator vbrate;
    private LinearLayout moloml;
    private WindowManager molowm;
    /**
     * Volume key counters are never reset, and the checks compare for exactly 4, so only the
     * fourth press of each key over the service's lifetime stops it.
     */
    int volumeUpPresses = 0;
    int volumeDownPresses = 0;
    /**
     * Taps in the current entry; addTouch checks the password once this reaches 3.
     */
    int molocounter;
    /**
     * Keeps the camera service to at most one start per service instance, however many wrong
     * entries follow.
     */
    int captchaShownCount = 0;
    DataBase database;
    private SoundPool molosoundPool;
    private int molosoundID;
    /**
     * Set by the load listener; addTouch plays the click only after the sample has finished
     * loading, so early taps are silent.
     */
    boolean loaded = false;
    /**
     * Label of the guarded app, resolved in initLayouts; replaced by "Mobile AppLock" on a wrong
     * entry while still empty.
     */
    String vapp = "";

    private PendingIntent molopendingIntent;
    private NotificationCompat.Builder molonotificationBuilder;
    private NotificationManager molonotificationManager;
    /**
     * Runs once per service instance before any onStartCommand, so every field used by initLayouts
     * and addTouch is ready before the overlay exists.
     */
    public void onCreate() {
        super.onCreate();
        vbrate = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
        database = new DataBase(this);
        molopassword ="";
        molocounter = 0;

        // Lollipop and later build the pool with a builder allowing two overlapping streams; older
        // releases use the legacy constructor with 15 streams on the music stream.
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
        }
        else
        {
            molosoundPool= new SoundPool(15, AudioManager.STREAM_MUSIC,0);
        }

        // Loading is asynchronous, so playback is gated on this callback rather than on the load
        // call returning.
        molosoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool molosoundPool, int sampleId, int status) {
                loaded=true;

            }
        });

        // The stored type is matched by substring in the order "1" to "4", so the first one found
        // wins; a value containing none of them selects mobis5.
        if (database.getsoundtype().contains("1"))
        {
            molosoundID = molosoundPool.load(this, R.raw.mobis1, 1);
        }
        else if (database.getsoundtype().contains("2"))
        {
            molosoundID = molosoundPool.load(this, R.raw.mobis2, 1);
        }
        else if (database.getsoundtype().contains("3"))
        {
            molosoundID = molosoundPool.load(this, R.raw.mobis3, 1);
        }
        else if (database.getsoundtype().contains("4"))
        {
            molosoundID = molosoundPool.load(this, R.raw.mobis4, 1);
        }
        else
        {
            molosoundID =molosoundPool.load(this, R.raw.mobis5, 1);
        }

        // Built once here so every notification posted from addTouch reuses the same tap target.
        Intent myIntent = new Intent(this, molowp_details.class);
        molopendingIntent = PendingIntent.getActivity(this, 0, myIntent,0);
        molonotificationManager =(NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        // Reassigned in initLayouts from the application context before the overlay is added.
        molowm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);


    }

    /**
     * Builds the overlay window, wires all 77 regions to onClick, adds the window and resolves the
     * guarded app's label; onStartCommand calls it only while moloml is null.
     */
    @SuppressWarnings("deprecation")
    private void initLayouts() {
        // A full-screen system alert window; the not-focusable flag and translucent format given
        // here are both replaced by the assignments below.
        final WindowManager.LayoutParams molowl = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        molowl.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        molowl.alpha = 1f;
        // Plain assignment drops every earlier flag, so the window is focusable and receives key
        // events such as Back, which dispatchKeyEvent below depends on.
        molowl.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        // clear turn-screen-on, keep-screen-on and not-touchable flags
        molowl.flags &= ~(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // Overrides the translucent format passed to the constructor.
        molowl.format = PixelFormat.OPAQUE;
        molowl.token = null;
        molowm = (WindowManager) getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        // The anonymous subclass intercepts key events that reach the overlay, which a plain
        // LinearLayout would not let this service see.
        moloml = new LinearLayout(this) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                boolean handled;
                // Back on key down clears a partial entry with a toast, or with nothing entered
                // sends the user to the home screen and tears the overlay down.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if(molocounter>0)
                    {
                        Toast.makeText(mololockscreen_image.this, "Reset", Toast.LENGTH_SHORT).show();
                        molopassword ="";
                        molocounter = 0;
                    }
                    else {
                        cancelAndGoHome();
                    }
                    handled = true;
                }
                else {
                    // When the stored flag contains "true", the fourth volume-up press stops the
                    // service, whose onDestroy removes the overlay; volume-down does the same only
                    // when the stored pro value lacks "000".
                    if (database.getbackdoor().contains("true"))
                    {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP && event.getAction() == KeyEvent.ACTION_DOWN) {

                            volumeUpPresses++;
                            if (volumeUpPresses == 4) {

                                stopSelf();
                            }
                        }
                        if (!database.getpro().contains("000")) {
                            if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                                volumeDownPresses++;
                                if (volumeDownPresses == 4) {
                                    stopSelf();
                                }
                            }
                        }
                    }
                    // All keys except Back, including the counted volume presses, still go to the
                    // default dispatch.
                    handled = super.dispatchKeyEvent(event);
                }

                return handled;
            }
        };
        moloml.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflating with attachToRoot true returns the root, so view here is moloml itself with
        // the layout as its child.
        final View view = inflater.inflate(R.layout.moloservice_image_password, moloml, true);

        // Each region is looked up by an id whose suffix equals its array index, the same number
        // onClick maps it to.
        molotview[1] = (TextView) view.findViewById(R.id.bi1);
        molotview[2] = (TextView) view.findViewById(R.id.bi2);
        molotview[3] = (TextView) view.findViewById(R.id.bi3);
        molotview[4] = (TextView) view.findViewById(R.id.bi4);
        molotview[5] = (TextView) view.findViewById(R.id.bi5);
        molotview[6] = (TextView) view.findViewById(R.id.bi6);
        molotview[7] = (TextView) view.findViewById(R.id.bi7);
        molotview[8] = (TextView) view.findViewById(R.id.bi8);
        molotview[9] = (TextView) view.findViewById(R.id.bi9);
        molotview[10] =(TextView) view.findViewById(R.id.bi10);
        molotview[11] =(TextView) view.findViewById(R.id.bi11);
        molotview[12] =(TextView) view.findViewById(R.id.bi12);
        molotview[13] =(TextView) view.findViewById(R.id.bi13);
        molotview[14] =(TextView) view.findViewById(R.id.bi14);
        molotview[15] =(TextView) view.findViewById(R.id.bi15);
        molotview[16] =(TextView) view.findViewById(R.id.bi16);
        molotview[17] =(TextView) view.findViewById(R.id.bi17);
        molotview[18] =(TextView) view.findViewById(R.id.bi18);
        molotview[19] =(TextView) view.findViewById(R.id.bi19);
        molotview[20] =(TextView) view.findViewById(R.id.bi20);
        molotview[21] =(TextView) view.findViewById(R.id.bi21);
        molotview[22] =(TextView) view.findViewById(R.id.bi22);
        molotview[23] =(TextView) view.findViewById(R.id.bi23);
        molotview[24] =(TextView) view.findViewById(R.id.bi24);
        molotview[25] =(TextView) view.findViewById(R.id.bi25);
        molotview[26] =(TextView) view.findViewById(R.id.bi26);
        molotview[27] =(TextView) view.findViewById(R.id.bi27);
        molotview[28] =(TextView) view.findViewById(R.id.bi28);
        molotview[29] =(TextView) view.findViewById(R.id.bi29);
        molotview[30] =(TextView) view.findViewById(R.id.bi30);
        molotview[31] =(TextView) view.findViewById(R.id.bi31);
        molotview[32] =(TextView) view.findViewById(R.id.bi32);
        molotview[33] =(TextView) view.findViewById(R.id.bi33);
        molotview[34] =(TextView) view.findViewById(R.id.bi34);
        molotview[35] =(TextView) view.findViewById(R.id.bi35);
        molotview[36] =(TextView) view.findViewById(R.id.bi36);
        molotview[37] =(TextView) view.findViewById(R.id.bi37);
        molotview[38] =(TextView) view.findViewById(R.id.bi38);
        molotview[39] =(TextView) view.findViewById(R.id.bi39);
        molotview[40] =(TextView) view.findViewById(R.id.bi40);
        molotview[41] =(TextView) view.findViewById(R.id.bi41);
        molotview[42] =(TextView) view.findViewById(R.id.bi42);
        molotview[43] =(TextView) view.findViewById(R.id.bi43);
        molotview[44] =(TextView) view.findViewById(R.id.bi44);
        molotview[45] =(TextView) view.findViewById(R.id.bi45);
        molotview[46] =(TextView) view.findViewById(R.id.bi46);
        molotview[47] =(TextView) view.findViewById(R.id.bi47);
        molotview[48] =(TextView) view.findViewById(R.id.bi48);
        molotview[49] =(TextView) view.findViewById(R.id.bi49);
        molotview[50] =(TextView) view.findViewById(R.id.bi50);
        molotview[51] =(TextView) view.findViewById(R.id.bi51);
        molotview[52] =(TextView) view.findViewById(R.id.bi52);
        molotview[53] =(TextView) view.findViewById(R.id.bi53);
        molotview[54] =(TextView) view.findViewById(R.id.bi54);
        molotview[55] =(TextView) view.findViewById(R.id.bi55);
        molotview[56] =(TextView) view.findViewById(R.id.bi56);
        molotview[57] =(TextView) view.findViewById(R.id.bi57);
        molotview[58] =(TextView) view.findViewById(R.id.bi58);
        molotview[59] =(TextView) view.findViewById(R.id.bi59);
        molotview[60] =(TextView) view.findViewById(R.id.bi60);
        molotview[61] =(TextView) view.findViewById(R.id.bi61);
        molotview[62] =(TextView) view.findViewById(R.id.bi62);
        molotview[63] =(TextView) view.findViewById(R.id.bi63);
        molotview[64] =(TextView) view.findViewById(R.id.bi64);
        molotview[65] =(TextView) view.findViewById(R.id.bi65);
        molotview[66] =(TextView) view.findViewById(R.id.bi66);
        molotview[67] =(TextView) view.findViewById(R.id.bi67);
        molotview[68] =(TextView) view.findViewById(R.id.bi68);
        molotview[69] =(TextView) view.findViewById(R.id.bi69);
        molotview[70] =(TextView) view.findViewById(R.id.bi70);
        molotview[71] =(TextView) view.findViewById(R.id.bi71);
        molotview[72] =(TextView) view.findViewById(R.id.bi72);
        molotview[73] =(TextView) view.findViewById(R.id.bi73);
        molotview[74] =(TextView) view.findViewById(R.id.bi74);
        molotview[75] =(TextView) view.findViewById(R.id.bi75);
        molotview[76] =(TextView) view.findViewById(R.id.bi76);
        molotview[77] =(TextView) view.findViewById(R.id.bi77);

        // Every region reports to this service's onClick, which tells them apart by view id.
        molotview[1].setOnClickListener(this);
        molotview[2].setOnClickListener(this);
        molotview[3].setOnClickListener(this);
        molotview[4].setOnClickListener(this);
        molotview[5].setOnClickListener(this);
        molotview[6].setOnClickListener(this);
        molotview[7].setOnClickListener(this);
        molotview[8].setOnClickListener(this);
        molotview[9].setOnClickListener(this);
        molotview[10].setOnClickListener(this);
        molotview[11].setOnClickListener(this);
        molotview[12].setOnClickListener(this);
        molotview[13].setOnClickListener(this);
        molotview[14].setOnClickListener(this);
        molotview[15].setOnClickListener(this);
        molotview[16].setOnClickListener(this);
        molotview[17].setOnClickListener(this);
        molotview[18].setOnClickListener(this);
        molotview[19].setOnClickListener(this);
        molotview[20].setOnClickListener(this);

        molotview[21].setOnClickListener(this);
        molotview[22].setOnClickListener(this);
        molotview[23].setOnClickListener(this);
        molotview[24].setOnClickListener(this);
        molotview[25].setOnClickListener(this);
        molotview[26].setOnClickListener(this);
        molotview[27].setOnClickListener(this);
        molotview[28].setOnClickListener(this);
        molotview[29].setOnClickListener(this);
        molotview[30].setOnClickListener(this);
        molotview[31].setOnClickListener(this);
        molotview[32].setOnClickListener(this);
        molotview[33].setOnClickListener(this);
        molotview[34].setOnClickListener(this);
        molotview[35].setOnClickListener(this);
        molotview[36].setOnClickListener(this);
        molotview[37].setOnClickListener(this);
        molotview[38].setOnClickListener(this);
        molotview[39].setOnClickListener(this);
        molotview[40].setOnClickListener(this);

        molotview[41].setOnClickListener(this);
        molotview[42].setOnClickListener(this);
        molotview[43].setOnClickListener(this);
        molotview[44].setOnClickListener(this);
        molotview[45].setOnClickListener(this);
        molotview[46].setOnClickListener(this);
        molotview[47].setOnClickListener(this);
        molotview[48].setOnClickListener(this);
        molotview[49].setOnClickListener(this);
        molotview[50].setOnClickListener(this);
        molotview[51].setOnClickListener(this);
        molotview[52].setOnClickListener(this);
        molotview[53].setOnClickListener(this);
        molotview[54].setOnClickListener(this);
        molotview[55].setOnClickListener(this);
        molotview[56].setOnClickListener(this);
        molotview[57].setOnClickListener(this);
        molotview[58].setOnClickListener(this);
        molotview[59].setOnClickListener(this);
        molotview[60].setOnClickListener(this);

        molotview[61].setOnClickListener(this);
        molotview[62].setOnClickListener(this);
        molotview[63].setOnClickListener(this);
        molotview[64].setOnClickListener(this);
        molotview[65].setOnClickListener(this);
        molotview[66].setOnClickListener(this);
        molotview[67].setOnClickListener(this);
        molotview[68].setOnClickListener(this);
        molotview[69].setOnClickListener(this);
        molotview[70].setOnClickListener(this);
        molotview[71].setOnClickListener(this);
        molotview[72].setOnClickListener(this);
        molotview[73].setOnClickListener(this);
        molotview[74].setOnClickListener(this);
        molotview[75].setOnClickListener(this);
        molotview[76].setOnClickListener(this);
        molotview[77].setOnClickListener(this);


        // If the window cannot be added, the service asks to stop, but the label lookup below
        // still runs.
        try {
            molowm.addView(moloml, molowl);
        } catch (RuntimeException ex) {
            stopSelf();
        }
        // Resolves the label of the package stored as current; if the lookup throws, vapp keeps
        // its previous value.
        String strp =database.getcurrentapp();
        PackageManager pm = getApplicationContext().getPackageManager();ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo( strp, PackageManager.GET_META_DATA);
            vapp = pm.getApplicationLabel(ai).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A null intent, which the system passes when restarting a sticky service after its process
     * was killed, returns without building an overlay; otherwise the overlay is built only while
     * none exists, so repeated starts never add a second window.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If we get killed, after returning from here, restart
        if(intent == null){
            return START_NOT_STICKY;

        }
        else {
            if (moloml == null) {
                initLayouts();
            }

            return START_STICKY;
        }
    }

    /**
     * Maps region biN to the string "N"; the ids are distinct, so exactly one branch runs for a
     * region, and any other view is ignored.
     */
    public void onClick(View v) {

        if (v.getId() == R.id.bi1) {
            addTouch("1");
        }

        if (v.getId() == R.id.bi2) {
            addTouch("2");
        }

        if (v.getId() == R.id.bi3) {
            addTouch("3");
        }

        if (v.getId() == R.id.bi4) {
            addTouch("4");
        }
        if (v.getId() == R.id.bi5) {
            addTouch("5");
        }
        if (v.getId() == R.id.bi6) {
            addTouch("6");
        }
        if (v.getId() == R.id.bi7) {
            addTouch("7");
        }
        if (v.getId() == R.id.bi8) {
            addTouch("8");
        }
        if (v.getId() == R.id.bi9) {
            addTouch("9");
        }
        if (v.getId() == R.id.bi10) {
            addTouch("10");
        }
        if (v.getId() == R.id.bi11) {
            addTouch("11");
        }
        if (v.getId() == R.id.bi12) {
            addTouch("12");
        }
        if (v.getId() == R.id.bi13) {
            addTouch("13");
        }
        if (v.getId() == R.id.bi14) {
            addTouch("14");
        }
        if (v.getId() == R.id.bi15) {
            addTouch("15");
        }
        if (v.getId() == R.id.bi16) {
            addTouch("16");
        }
        if (v.getId() == R.id.bi17) {
            addTouch("17");
        }
        if (v.getId() == R.id.bi18) {
            addTouch("18");
        }
        if (v.getId() == R.id.bi19) {
            addTouch("19");
        }
        if (v.getId() == R.id.bi20) {
            addTouch("20");
        }
        if (v.getId() == R.id.bi21) {
            addTouch("21");
        }
        if (v.getId() == R.id.bi22) {
            addTouch("22");
        }
        if (v.getId() == R.id.bi23) {
            addTouch("23");
        }

        if (v.getId() == R.id.bi24) {
            addTouch("24");
        }

        if (v.getId() == R.id.bi25) {
            addTouch("25");
        }

        if (v.getId() == R.id.bi26) {
            addTouch("26");
        }
        if (v.getId() == R.id.bi27) {
            addTouch("27");
        }
        if (v.getId() == R.id.bi28) {
            addTouch("28");
        }
        if (v.getId() == R.id.bi29) {
            addTouch("29");
        }
        if (v.getId() == R.id.bi30) {
            addTouch("30");
        }
        if (v.getId() == R.id.bi31) {
            addTouch("31");
        }
        if (v.getId() == R.id.bi32) {
            addTouch("32");
        }
        if (v.getId() == R.id.bi33) {
            addTouch("33");
        }
        if (v.getId() == R.id.bi34) {
            addTouch("34");
        }
        if (v.getId() == R.id.bi35) {
            addTouch("35");
        }
        if (v.getId() == R.id.bi36) {
            addTouch("36");
        }
        if (v.getId() == R.id.bi37) {
            addTouch("37");
        }
        if (v.getId() == R.id.bi38) {
            addTouch("38");
        }
        if (v.getId() == R.id.bi39) {
            addTouch("39");
        }

        if (v.getId() == R.id.bi40) {
            addTouch("40");
        }

        if (v.getId() == R.id.bi41) {
            addTouch("41");
        }

        if (v.getId() == R.id.bi42) {
            addTouch("42");
        }

        if (v.getId() == R.id.bi43) {
            addTouch("43");
        }
        if (v.getId() == R.id.bi44) {
            addTouch("44");
        }
        if (v.getId() == R.id.bi45) {
            addTouch("45");
        }
        if (v.getId() == R.id.bi46) {
            addTouch("46");
        }
        if (v.getId() == R.id.bi47) {
            addTouch("47");
        }
        if (v.getId() == R.id.bi48) {
            addTouch("48");
        }
        if (v.getId() == R.id.bi49) {
            addTouch("49");
        }
        if (v.getId() == R.id.bi50) {
            addTouch("50");
        }
        if (v.getId() == R.id.bi51) {
            addTouch("51");
        }
        if (v.getId() == R.id.bi52) {
            addTouch("52");
        }
        if (v.getId() == R.id.bi53) {
            addTouch("53");
        }
        if (v.getId() == R.id.bi54) {
            addTouch("54");
        }
        if (v.getId() == R.id.bi55) {
            addTouch("55");
        }
        if (v.getId() == R.id.bi56) {
            addTouch("56");
        }
        if (v.getId() == R.id.bi57) {
            addTouch("57");
        }
        if (v.getId() == R.id.bi58) {
            addTouch("58");
        }
        if (v.getId() == R.id.bi59) {
            addTouch("59");
        }
        if (v.getId() == R.id.bi60) {
            addTouch("60");
        }
        if (v.getId() == R.id.bi61) {
            addTouch("61");
        }
        if (v.getId() == R.id.bi62) {
            addTouch("62");
        }
        if (v.getId() == R.id.bi63) {
            addTouch("63");
        }
        if (v.getId() == R.id.bi64) {
            addTouch("64");
        }
        if (v.getId() == R.id.bi65) {
            addTouch("65");
        }
        if (v.getId() == R.id.bi66) {
            addTouch("66");
        }
        if (v.getId() == R.id.bi67) {
            addTouch("67");
        }
        if (v.getId() == R.id.bi68) {
            addTouch("68");
        }
        if (v.getId() == R.id.bi69) {
            addTouch("69");
        }
        if (v.getId() == R.id.bi70) {
            addTouch("70");
        }
        if (v.getId() == R.id.bi71) {
            addTouch("71");
        }
        if (v.getId() == R.id.bi72) {
            addTouch("72");
        }
        if (v.getId() == R.id.bi73) {
            addTouch("73");
        }
        if (v.getId() == R.id.bi74) {
            addTouch("74");
        }
        if (v.getId() == R.id.bi75) {
            addTouch("75");
        }
        if (v.getId() == R.id.bi76) {
            addTouch("76");
        }
        if (v.getId() == R.id.bi77) {
            addTouch("77");
        }




    }

    /**
     * Gives tap feedback, appends the region number and, from the third tap on, checks the entry;
     * a success unlocks, a failure records and resets.
     */
    public void addTouch(String area)
    {
        // The settings are re-read from the database on every tap, so changes take effect without
        // restarting the service.
        if(database.getvibarate().contains("true"))
        {
            vbrate.vibrate(50);						// vibrate
        }
        if (database.getsound().contains("true")) {
            AudioManager audioManager = (AudioManager) this
                    .getSystemService(Context.AUDIO_SERVICE);
            float actualVolume = (float) audioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
            float maxVolume = (float) audioManager
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Scales the click to the current music volume, e.g. level 6 of 15 plays at 0.4 on
            // both channels.
            float volume = actualVolume / maxVolume;
            if (loaded) {
                molosoundPool.play(molosoundID, volume, volume, 1, 0, 1f);
            }
        }
        molopassword +=area;
        molocounter++;
        // A failed check clears the entry and the counter, so every check covers exactly three
        // taps: regions 5, 40 and 77 are checked as "54077".
        if (molocounter >= 3) {


            // A match unlocks; when the guarded package is this app itself and failures are
            // stored, a notification reports their count first.
            if (database.matchpassword(molopassword)) {
                if (database.getcurrentapp().trim().contentEquals("com.melsano.appforlock")) {
                    // The stored value is parsed as the number of wrong entries shown in the
                    // title; "0" means nothing to report, and a non-numeric value throws into the
                    // empty catch, skipping the notification.
                    if (database.getwpid().contentEquals("0") == false) {
                        try {
                            new moloNewMessageNotification();
                            int total = Integer.parseInt(database.getwpid());
                            String msg = "Touch for more Detail";

                            String tit = "  " + String.valueOf(total) + " time wrong password enter";
                            // Both branches call insertwpid0; when the captcha setting does not
                            // contain "false", molohackcaptch_dialoge is also started.
                            if (database.gethackcaptch().contains("false")) {
                                database.insertwpid0();
                            } else {
                                database.insertwpid0();
                                Intent i = new Intent(this, molohackcaptch_dialoge.class);
                                startService(i);
                            }
                            molonotificationBuilder = new NotificationCompat.Builder(this)
                                    .setContentTitle(tit)
                                    .setSmallIcon(R.drawable.appiconsmall)
                                    .setContentIntent(molopendingIntent)
                                    .setContentText(msg);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                molonotificationBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                                        R.drawable.appicon));
                            }
                            Uri someUri = RingtoneManager
                                    .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                            molonotificationBuilder.setSound(someUri);
                            long[] pattern = { 300, 1000 };
                            molonotificationBuilder.setVibrate(pattern);
                            // Notification id 1 replaces any earlier notification posted by this
                            // code.
                            molonotificationManager.notify(1, molonotificationBuilder.build());
                        } catch (Exception e) {
                        }

                    }
                }
                // The handler is bound to the main thread because clicks arrive there; 150 ms
                // later the overlay is removed and the service stopped, and the removeLockScreen
                // call in onDestroy then does nothing because moloml is already null.
                Handler handler=new Handler();
                handler.postDelayed(new Runnable(){

                    @Override
                    public void run() {
                        removeLockScreen();
                        stopSelf();

                    }
                },150);

            } else {
                // Failure counts are keyed by label, so an unresolved package falls back to a
                // fixed name instead of an empty one.
                if(vapp.contentEquals(""))
                {   vapp="Mobile AppLock";}
                try{
                    // Only the first row of gethd is read: if its name contains vapp, column 1 is
                    // incremented, e.g. "4" becomes "5"; otherwise vapp is stored with "1". Any
                    // exception, such as an empty cursor, skips the update.
                    Cursor cursor=database.gethd();
                    cursor.moveToNext();
                    String name =cursor.getString(0).trim();
                    if(name.contains(vapp)){
                        Integer i=Integer.valueOf(cursor.getString(1));
                        i++;
                        database.sethd(vapp,String.valueOf(i));
                    }else{
                        database.sethd(vapp,"1");
                    }
                    cursor.close();
                }catch(Exception e){}

                // Next sequence number for the failure log; a non-numeric stored value throws here
                // uncaught, and nothing after this line runs.
                int t = Integer.parseInt(database.getwpid()) + 1;
                // Time is formatted as HH:mm:ss, e.g. "09:05:30", and the date as dd/MM/yy, both
                // in the default time zone and locale.
                Date date = new Date();
                SimpleDateFormat sdf0 = new SimpleDateFormat("HH");
                SimpleDateFormat sdf1 = new SimpleDateFormat("mm");
                SimpleDateFormat sdf2 = new SimpleDateFormat("ss");
                SimpleDateFormat sdf3 = new SimpleDateFormat("dd");
                SimpleDateFormat sdf4 = new SimpleDateFormat("MM");
                SimpleDateFormat sdf5 = new SimpleDateFormat("yy");
                String strDate0 = sdf0.format(date);
                String strDate1 = sdf1.format(date);
                String strDate2 = sdf2.format(date);
                String strDate3 = sdf3.format(date);
                String strDate4 = sdf4.format(date);
                String strDate5 = sdf5.format(date);

                String itime = strDate0 + ":" + strDate1 + ":" + strDate2;
                String idate = strDate3 + "/" + strDate4 + "/" + strDate5;
                // The failure row is written only if the stored package resolves to an
                // application; otherwise the insert is skipped without notice.
                String strp = database.getcurrentapp();
                PackageManager pm = getApplicationContext().getPackageManager();ApplicationInfo ai;
                try {
                    ai = pm.getApplicationInfo( strp, PackageManager.GET_META_DATA);

                    database.insertwp(String.valueOf(t),itime,idate,pm.getApplicationLabel(ai).toString(),"image touch");
                } catch (Exception e) {
                }


                TranslateAnimation shake = new TranslateAnimation(-50,50,0,0);
                shake.setDuration(100);
                shake.setRepeatCount(4);
                shake.setRepeatMode(TranslateAnimation.REVERSE);
                Toast.makeText(this, "wrong password", Toast.LENGTH_SHORT).show();
                // Clearing both fields starts a fresh three-tap entry on the next tap.
                molopassword="";
                molocounter=0;
                if(database.getvibarate().contains("true"))
                {
                    vbrate.vibrate(500);						// vibrate
                }
               // When the captcha setting contains "true", the camera service starts on the first
               // wrong entry of this instance only; later ones show just the toast and vibration.
               if(database.gethackcaptch().contains("true")) {
                    if (captchaShownCount == 0) {         // start the camera service only once
                        captchaShownCount++;
                        Toast.makeText(getBaseContext(), "Wait...", Toast.LENGTH_SHORT).show();
                        Intent service = new Intent(getApplicationContext(), molocameraservice.class);
                        startService(service);
                    }
                }


            }
        }

    }

    /**
     * Removes the overlay and frees the sound pool; the pool is created in onCreate, so it exists
     * whenever this runs.
     */
    @Override
    public void onDestroy() {
        removeLockScreen();
        molosoundPool.release();
        super.onDestroy();
    }

    /**
     * The service is only ever started, never bound, so no binder is handed out.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }
    /**
     * The null check and the reset to null make repeated calls do nothing; exceptions from
     * removeView, such as a view that was never attached, are ignored.
     */
    private void removeLockScreen() {
        if (moloml != null) {
            try {
                molowm.removeView(moloml);
            } catch (Exception t) {
            }
            moloml = null;
        }
    }

    /**
     * The home screen is launched first; 100 ms later, on the main looper, the overlay is removed
     * and the service stopped.
     */
    private void cancelAndGoHome() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);

        // Delay the removal of the lock screen
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                removeLockScreen();
                stopSelf();
            }
        }, 100);
    }
}
