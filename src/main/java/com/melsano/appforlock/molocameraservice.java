package com.melsano.appforlock;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Started by a lock screen on a wrong attempt while hackcaptch is "true". Opens the front camera
 * (the first one when none faces front), shows its preview in a tiny overlay window, takes one
 * picture, saves it as a JPEG in the app folder, records it with insertimage and stops.
 */
public class molocameraservice extends Service {
    static final String MOLOFOLDER = "/sdcard/Android/data/com.melsano.appforlock/";
    private WindowManager molowm;
    private Camera molocamera;
    private moloCameraPreview molopreview;
    DataBase database;

    @Override
    public void onCreate() {
        super.onCreate();
        database = new DataBase(this);
        molowm = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (molocamera == null) {
            takePhoto();
        }
        return START_NOT_STICKY;
    }

    private void takePhoto() {
        int id = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                id = i;
                break;
            }
        }
        try {
            molocamera = Camera.open(id);
        } catch (RuntimeException e) {
            Log.println(Log.ASSERT, "camera", "" + e);
            stopSelf();
            return;
        }
        WindowManager.LayoutParams wl = new WindowManager.LayoutParams(1, 1,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        wl.gravity = Gravity.TOP | Gravity.START;
        // The preview releases the camera once its surface is destroyed.
        molopreview = new moloCameraPreview(this, molocamera);
        try {
            molowm.addView(molopreview, wl);
        } catch (RuntimeException e) {
            molopreview = null;
            molocamera.release();
            stopSelf();
            return;
        }
        // Gives the preview surface time to start before the picture is taken.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    molocamera.takePicture(null, null, new Camera.PictureCallback() {
                        @Override
                        public void onPictureTaken(byte[] data, Camera camera) {
                            savePicture(data);
                            removePreview();
                            stopSelf();
                        }
                    });
                } catch (RuntimeException e) {
                    removePreview();
                    stopSelf();
                }
            }
        }, 1000);
    }

    /** Writes the JPEG into the app folder and records its name with the time and date. */
    private void savePicture(byte[] data) {
        Date date = new Date();
        String name = "hack" + date.getTime() + ".jpg";
        try {
            File folder = new File(MOLOFOLDER);
            folder.mkdirs();
            FileOutputStream out = new FileOutputStream(new File(folder, name));
            out.write(data);
            out.close();
            database.insertimage(name, new SimpleDateFormat("HH:mm:ss").format(date),
                    new SimpleDateFormat("dd/MM/yy").format(date));
        } catch (Exception e) {
            Log.println(Log.ASSERT, "camera", "" + e);
        }
    }

    private void removePreview() {
        if (molopreview != null) {
            try {
                molowm.removeView(molopreview);
            } catch (Exception e) {
            }
            molopreview = null;
        }
    }

    @Override
    public void onDestroy() {
        removePreview();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
