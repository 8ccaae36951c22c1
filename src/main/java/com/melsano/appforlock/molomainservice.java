/*
 * Polls the foreground app every 300 ms and starts or stops a lock-screen service depending on it.
 * task() finds the current package with a method chosen by API level and skips it when it matches
 * the package stored in DataBase. Otherwise it stores the package and decides whether it must be
 * locked. A locked package starts the lock service for the stored password type, and any other new
 * package stops those services. The Handler holds the single pending re-run of task(), and
 * onStartCommand, onDestroy and onTaskRemoved all enter that loop.
 */
package com.melsano.appforlock;

import android.accessibilityservice.AccessibilityService;
import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class molomainservice extends AccessibilityService {
    /**
     * Last detected foreground package; it keeps its old value when a detection attempt fails.
     */
    String currentPackage = "";
    String str = "";
    boolean flag = false;
    private int currentapiVersion;
    DataBase database;
    Handler handler;
    BroadcastReceiver mReceiver;

    @Override
    public void onCreate() {

        currentapiVersion = Build.VERSION.SDK_INT;
        database = new DataBase(this);
        handler = new Handler();
        database = new DataBase(molomainservice.this);
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        task();
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service after it is killed, which starts
        // the polling loop again through task().
        return START_STICKY;
    }

    /**
     * Each call drops the follow-up that is still waiting and posts its own, so one 300 ms
     * polling chain runs however often task() is called.
     */
    public void task() {
        handler.removeCallbacksAndMessages(null);
        flag = true;

        try {


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                currentPackage = getpkgformarsmallow();

            }


            else if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {

                ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> tasks = activityManager.getRunningAppProcesses();
                // the first process in the foreground is taken
                for (ActivityManager.RunningAppProcessInfo appProcess : tasks) {
                    if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) continue;
                    currentPackage = appProcess.processName;


                    break;
                }
            }


            else {
                ActivityManager activityManager = (ActivityManager) getBaseContext().getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> recentTasks = activityManager.getRunningTasks(1);
                ActivityManager.RunningTaskInfo ar = recentTasks.get(0);
                currentPackage = ar.topActivity.getPackageName();
            }
        } catch (Exception E) {
        }
        Log.println(Log.ASSERT, "packagename", "" + currentPackage);
        // Nothing happens for the package that is stored as the current app, nor for an empty
        // package name.
        if (currentPackage.length() > 0 && !database.getcurrentapp().contentEquals(currentPackage)) {

            // Recording the package makes the next polls skip it until another package comes to
            // the front, so the lock screen is started once per switch rather than every 300 ms.
            if (!currentPackage.contains("com.os.applock"))
                database.insertcurrentapp(currentPackage);




            // Locking needs either a non-launcher package whose own lock entry and the global lock
            // setting both contain "true", or one of the three installer and store packages, which
            // are locked regardless of those settings. In both cases the app's own package is
            // excluded, the trimmed password needs at least 3 characters and this accessibility
            // service must be enabled. Example: a password of " 12 " trims to length 2, so nothing
            // is started.
            if (((!currentPackage.contains("launcher") && database.getlockbypackage(currentPackage).contains("true") && database.getvapplock().contains("true")) ||
                    currentPackage.contains("com.android.packageinstaller") || currentPackage.contains("com.google.android.packageinstaller") ||
                    currentPackage.contains("com.android.vending")) && !currentPackage.contains("com.melsano.appforlock") && database.getpassword().trim().length() >= 3 && isAccessibilitySettingsOn(this)) {


                // Each of "1" to "4" contained in the password type starts the pin, mixed
                // password, pattern or image lock service.
                if (database.getpasswordtype().contains("1")) {

                    Intent intent = new Intent(getApplicationContext(), mololockscreen_pin.class);
                    startService(intent);
                }

                if (database.getpasswordtype().contains("2")) {

                    Intent intent = new Intent(getApplicationContext(), mololockscreen_mixpassword.class);
                    startService(intent);
                }

                if (database.getpasswordtype().contains("3")) {

                    Intent intent = new Intent(getApplicationContext(), mololockscreen_pattern.class);
                    startService(intent);
                }

                if (database.getpasswordtype().contains("4")) {

                    Intent intent = new Intent(getApplicationContext(), mololockscreen_image.class);
                    startService(intent);
                }


            }






            else {
                try {
                    if (database.getpasswordtype().contains("1")) {
                        Intent intent = new Intent(getApplicationContext(), mololockscreen_pin.class);
                        stopService(intent);


                    }

                    if (database.getpasswordtype().contains("2")) {
                        Intent intent = new Intent(getApplicationContext(), mololockscreen_mixpassword.class);
                        stopService(intent);
                    }

                    if (database.getpasswordtype().contains("3")) {
                        Intent intent = new Intent(getApplicationContext(), mololockscreen_pattern.class);
                        stopService(intent);
                    }

                    if (database.getpasswordtype().contains("4")) {
                        Intent intent = new Intent(getApplicationContext(), mololockscreen_image.class);
                        stopService(intent);
                    }

                    Intent intent = new Intent(getApplicationContext(), moloinstallation_dialoge.class);
                    stopService(intent);
                }
                catch (Exception e){



                }
            }
        }


        // The next poll is posted only after the whole check, so polls never overlap.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                task();
            }
        }, 300);
    }

    /**
     * Returns the package with the latest last-used time among the daily usage stats of the last
     * 1,000,000 ms (about 16.7 minutes). Stats sharing a timestamp overwrite each other in the
     * TreeMap, so the later one in the list wins. With no stats the previous currentPackage is
     * returned; an exception before the assignment returns an empty string, which task() then
     * skips.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public String getpkgformarsmallow() {


        String topPackageName ="";
        try {

            UsageStatsManager usm = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
            long time = System.currentTimeMillis();
            List<UsageStats> appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000000, time);
            if (appList != null && appList.size() > 0) {
                SortedMap<Long, UsageStats> mySortedMap = new TreeMap<Long, UsageStats>();
                for (UsageStats usageStats : appList) {
                    mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
                }
                if (mySortedMap != null && !mySortedMap.isEmpty()) {
                    this.currentPackage = mySortedMap.get(mySortedMap.lastKey()).getPackageName();
                }
            }



            topPackageName=currentPackage;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return topPackageName;
    }





    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

    }

    @Override
    public void onInterrupt() {

    }

    /**
     * Runs one last check, then cancels the follow-up that check posted so no poll outlives the
     * service, and then sends the broadcast.
     */
    @Override
    public void onDestroy() {

        Log.println(Log.ASSERT, "servicestop", "ondestroy");


        Intent intent = new Intent("com.android.techtrainner");
        intent.putExtra("yourvalue", "torestore");
        task();
        handler.removeCallbacksAndMessages(null);
        sendBroadcast(intent);


    }

    /**
     * Stops this instance and asks for a new start, whose onStartCommand resumes polling.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        stopSelf();
        flag = false;


        Intent intent = new Intent(getBaseContext(), molomainservice.class);
        startService(intent);
        task();


    }

    /**
     * Returns true only if accessibility is enabled globally (value 1) and the colon-separated
     * list of enabled services contains "package/canonical class name" of this service, ignoring
     * case. A missing enabled setting leaves 0, and a null list gives false. Example: in
     * "a/b:pkg/pkg.molomainservice" the second item can match.
     */
    private boolean isAccessibilitySettingsOn(Context mContext) {
        int accessibilityEnabled = 0;
        final String service = getPackageName() + "/" + molomainservice.class.getCanonicalName();
        try {
            accessibilityEnabled = Settings.Secure.getInt(
                    mContext.getApplicationContext().getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
        }

        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(
                    mContext.getApplicationContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessibilityService = mStringColonSplitter.next();

                    if (accessibilityService.equalsIgnoreCase(service)) {
                        return true;
                    }
                }
            }
        }


        return false;
    }
}
