/*
 * Runs as a started service whose only job is one overlay window about the latest intruder
 * attempt. onStartCommand builds the window once and passes it the app name from the "an" extra.
 * initLayouts fills the window from DataBase: the picture from the image row whose id getlid
 * returns, and the app name and try count from the first gethd row. The molov field marks whether
 * a window is showing; removeWindow, called by the close key and by onDestroy, clears it so the
 * window is removed at most once.
 */
package com.melsano.appforlock;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Started by a lock screen when this app is unlocked after wrong attempts with hackcaptch "true".
 * Shows, in an overlay window, the last intruder picture, the app name and the number of wrong
 * tries, with a close key that removes the window and stops the service.
 */
public class molohackcaptch_dialoge extends Service implements View.OnClickListener {
    private WindowManager molowm;
    private View molov;
    DataBase database;

    @Override
    public void onCreate() {
        super.onCreate();
        database = new DataBase(this);
        molowm = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // Nothing can be shown without an intent, and START_NOT_STICKY keeps the system from
            // recreating the service after it is killed.
            return START_NOT_STICKY;
        }
        // A second start while the window is showing keeps the current window instead of stacking
        // another one.
        if (molov == null) {
            initLayouts(intent.getStringExtra("an"));
        }
        return START_NOT_STICKY;
    }

    private void initLayouts(String appname) {
        WindowManager.LayoutParams wl = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        wl.gravity = Gravity.CENTER;
        molov = LayoutInflater.from(this).inflate(R.layout.molohackcaptch_dialoge, null);
        ImageView iv = (ImageView) molov.findViewById(R.id.ivhack);
        TextView txtapp = (TextView) molov.findViewById(R.id.txthackapp);
        TextView txtcount = (TextView) molov.findViewById(R.id.txthackcount);
        TextView btnclose = (TextView) molov.findViewById(R.id.btnhackclose);

        Cursor image = database.getimage(Integer.valueOf(database.getlid()));
        // The picture is set only when a row exists, its file-name column is not empty and the
        // file decodes; otherwise the layout's own image stays.
        if (image.moveToNext() && image.getString(1).length() > 0) {
            Bitmap bmp = BitmapFactory.decodeFile(molocameraservice.MOLOFOLDER + image.getString(1));
            if (bmp != null) {
                iv.setImageBitmap(bmp);
            }
        }
        image.close();

        Cursor hd = database.gethd();
        hd.moveToNext();
        // The "an" extra comes first; without it, the name falls back to column 0 of the gethd
        // row.
        if (appname == null) {
            appname = hd.getString(0);
        }
        String tries = hd.getString(1);
        hd.close();

        Typeface tf = Typeface.createFromAsset(getAssets(), "font.ttf");
        txtapp.setText(appname);
        txtapp.setTypeface(tf, Typeface.BOLD);
        txtcount.setText("Wrong password tries: " + tries);
        txtcount.setTypeface(tf);
        btnclose.setTypeface(tf, Typeface.BOLD);
        btnclose.setOnClickListener(this);
        try {
            molowm.addView(molov, wl);
        } catch (RuntimeException e) {
            // If the window cannot be added, for example without overlay permission, the field is
            // reset and the service stops, so a later start tries again.
            molov = null;
            stopSelf();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnhackclose) {
            removeWindow();
            stopSelf();
        }
    }

    private void removeWindow() {
        if (molov != null) {
            try {
                molowm.removeView(molov);
            } catch (Exception e) {
            }
            molov = null;
        }
    }

    @Override
    public void onDestroy() {
        removeWindow();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
