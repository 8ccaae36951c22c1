/*
 * Runs as a started service that puts a full-screen system-alert overlay on screen for the package
 * named in the start intent's "app" extra. The overlay shows that app's icon and label over a
 * background taken from the current lock-theme package. Its buttons either lock the app or only
 * dismiss the dialog, and both paths make sure the app has a row in DataBase. The overlay view
 * lives in a single field and is replaced on each start command, so only one dialog is shown at a
 * time.
 */
package com.melsano.appforlock;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class moloinstallation_dialoge extends Service implements View.OnClickListener {
    TextView molomBtnOut1,molomBtnOut2,molomBtnLock,molomBtnCancel;
    RelativeLayout molorl,mololrl1,mololrl2,mololrl3,mololrl4;
    int molocounter;
    String molopwd;
    private LinearLayout moloml;
    private WindowManager molowm;
    String moloappname;
    TextView molotxtaname;
    Vibrator vbrate;
    DataBase database;
    /**
     * Counts volume-up presses for the backdoor; it belongs to the service and is never reset, so
     * presses add up across every dialog this service instance shows.
     */
    int backdoorPressCount=0;
    /**
     * Package name of the app the dialog is about, set on each start command and read by every
     * database and PackageManager lookup.
     */
    String strp="";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.println(Log.ASSERT,"install","oncreate");
        vbrate = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        // The database is created before any start command arrives, because addAppIfMissing and
        // the key handler depend on it.
        database = new DataBase(moloinstallation_dialoge.this);
        molopwd = "";
        molocounter = 0;
        molowm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Builds the overlay view, binds the buttons, loads the theme background, icon and label for
     * strp, then attaches the view. The lookups fail independently, so one missing resource leaves
     * the rest of the dialog intact.
     */
    private void initLayouts() {
        Log.println(Log.ASSERT,"install","initlayout");
        WindowManager.LayoutParams wl = new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.UNKNOWN);
        wl.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        wl.alpha = 1.0f;
        wl.format = PixelFormat.OPAQUE;
        // Overwrites the constructor's flags, leaving only FLAG_WATCH_OUTSIDE_TOUCH; without
        // FLAG_NOT_FOCUSABLE the window can take focus, so the key handler below receives hardware
        // keys.
        wl.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        wl.flags &= ~(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        wl.token = null;
        molowm = (WindowManager) this.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        moloml = new LinearLayout(this) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                // Back is swallowed on key down so it cannot close the dialog; the matching key up
                // goes to the else branch.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                } else {
                    // Any other key event, including back key up and volume presses, closes the
                    // dialog before the backdoor count is checked.
                    removeLockScreen();
                    // Pressing volume up four times stops the service when the backdoor is enabled
                    if (database.getbackdoor().contains("true")) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                            backdoorPressCount++;
                            if (backdoorPressCount == 4) {
                                stopSelf();
                            }
                        }
                    }
                return super.dispatchKeyEvent(event);
                }
            }
        };
        moloml.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
        // Inflates the dialog layout directly into the overlay container so that every
        // findViewById below searches it.
        LayoutInflater.from(this).inflate(R.layout.moloinstalltion_dialoge, moloml, true);

        RelativeLayout appbg = (RelativeLayout)moloml.findViewById(R.id.appbg);
        molotxtaname = (TextView) moloml.findViewById(R.id.txtaname);
        molorl = (RelativeLayout)moloml.findViewById(R.id.appbg);
        mololrl1 = (RelativeLayout)moloml.findViewById(R.id.lrl1);
        mololrl2 = (RelativeLayout)moloml.findViewById(R.id.lrl2);
        mololrl3 = (RelativeLayout)moloml.findViewById(R.id.lrl3);
        mololrl4 = (RelativeLayout)moloml.findViewById(R.id.lrl4);
        ImageView moloiv=(ImageView) moloml.findViewById(R.id.appicon);
        TextView view1 = (TextView) moloml.findViewById(R.id.txtappname);
        molomBtnOut1 = (TextView) moloml.findViewById(R.id.btnout1);
        molomBtnOut1.setOnClickListener(this);
        molomBtnOut2 = (TextView) moloml.findViewById(R.id.btnout2);
        molomBtnOut2.setOnClickListener(this);
        molomBtnLock = (TextView) moloml.findViewById(R.id.btnlock);
        molomBtnLock.setOnClickListener(this);
        molomBtnCancel = (TextView) moloml.findViewById(R.id.btncancle);
        molomBtnCancel.setOnClickListener(this);

        // The background comes from a drawable named "iconbg" inside the package returned by
        // getlockthemep; if that package is not installed, the layout's own background stays.
        PackageManager pm2=this.getPackageManager();
        try {
            Resources resources = pm2.getResourcesForApplication(database.getlockthemep());
            int id = resources.getIdentifier("iconbg", "drawable", database.getlockthemep());
            Drawable drawable=resources.getDrawable(id);
            appbg.setBackgroundDrawable(drawable);
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
            Log.println(Log.ASSERT,"install",""+e);
        }

        // If strp is not an installed package, the icon is left unset and the label lookup below
        // fails the same way.
        try{
            Drawable icon=getPackageManager().getApplicationIcon(strp);
            moloiv.setImageDrawable(icon);
        }catch(PackageManager.NameNotFoundException e){
            e.printStackTrace();
            Log.println(Log.ASSERT,"install",""+e);
        }

        PackageManager pm = getApplicationContext().getPackageManager();
        try {
            String applicationName = pm.getApplicationLabel(pm.getApplicationInfo(strp, PackageManager.GET_META_DATA)).toString();
            moloappname = applicationName;
            molotxtaname.setText(applicationName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.println(Log.ASSERT,"install",""+e);
        }

        // Attaching can fail at runtime, for example without overlay permission; the service then
        // stops itself instead of running with no visible dialog.
        try {
            molowm.addView(moloml, wl);
        } catch (RuntimeException molorx) {
            Log.println(Log.ASSERT,"install",""+molorx);
            stopSelf();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.println(Log.ASSERT,"install","onstartcommand");
        try {
            // With a null intent this line throws, the catch logs it, and the null check below
            // decides the return value.
            strp = intent.getStringExtra("app");
            addAppIfMissing();
            // A dialog still shown for an earlier app gives way to this one.
            removeLockScreen();
            initLayouts();
        } catch (Exception e) {
            Log.println(Log.ASSERT,"install",""+e);
        }
        if (intent == null) {
            return Service.START_NOT_STICKY;
        } else {
            // Rebuilds the overlay when the try block ended without one.
            if (moloml == null) {
                initLayouts();
            }
        }
        return Service.START_STICKY;
    }

    @Override
    public void onClick(View v) {

        // Both out buttons and cancel only record the app as unlocked, if it has no row yet, and
        // close the dialog.
        if (v.getId() == R.id.btnout1) {
            addAppIfMissing();
            removeLockScreen();
        }
        if (v.getId() == R.id.btnout2) {
            addAppIfMissing();
           removeLockScreen();
        }
        if(v.getId()==R.id.btncancle){
            addAppIfMissing();
            removeLockScreen();
        }
        if(v.getId()==R.id.btnlock){
          String[] molotempapp=new String[6];
            // An existing row just has its lock flag set; otherwise a new row is inserted with the
            // lock field "true". Index 0 of the array is never filled.
            if (database.getappavailable(strp)) {
                database.insertlockbypkg(strp,"true");
            } else {
                try {
                    PackageManager pm2 = this.getPackageManager();
                    molotempapp[1]=pm2.getApplicationLabel((pm2.getApplicationInfo(strp, PackageManager.GET_META_DATA))).toString();
                    // Capitalizes the first character of the label, e.g. "maps" becomes "Maps".
                    molotempapp[1]=molotempapp[1].substring(0, 1).toUpperCase() + molotempapp[1].substring(1);
                    molotempapp[2]=strp;
                    molotempapp[3]="";
                    molotempapp[4]="true";
                    molotempapp[5]="true";
                    database.insertapp(molotempapp[1], molotempapp[2], molotempapp[3], molotempapp[4],molotempapp[5]);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // The toast is shown even when the label lookup failed and no row was written.
            Toast.makeText(this,"Lock Sucessfully",Toast.LENGTH_SHORT).show();
            removeLockScreen();
        }
   }

    @Override
    public void onDestroy() {
        Log.println(Log.ASSERT,"install","ondestory");
        super.onDestroy();
        removeLockScreen();
    }

    /**
     * Inserts a row for strp with lock field "false" only when the database has none, so repeated
     * calls do not create duplicates.
     */
    public void addAppIfMissing() {
        if (!database.getappavailable(strp)) {
            try {
                String[] molotempapp=new String[6];
                PackageManager pm2=this.getPackageManager();
                molotempapp[1]=pm2.getApplicationLabel((pm2.getApplicationInfo(strp, PackageManager.GET_META_DATA))).toString();
                // An empty label throws here; the broad catch logs it and no row is inserted.
                molotempapp[1]=molotempapp[1].substring(0, 1).toUpperCase() + molotempapp[1].substring(1);
                molotempapp[2]=strp;
                molotempapp[3]="";
                molotempapp[4]="false";
                molotempapp[5]="true";
                database.insertapp(molotempapp[1], molotempapp[2], molotempapp[3], molotempapp[4] ,molotempapp[5]);
            }catch (Exception e){
                Log.println(Log.ASSERT,"install",""+e);
            }
        }
    }

    /**
     * Safe to call repeatedly: the field is cleared after removal, so later calls do nothing until
     * initLayouts builds a new view.
     */
    private void removeLockScreen() {
        if (moloml != null) {
            try {
                molowm.removeView(moloml);
            } catch (Exception e) {
                Log.println(Log.ASSERT,"install",""+e);

            }
            // Cleared even if removeView threw, so the next start command always builds a fresh
            // view.
            moloml = null;
        }
    }
}
