/*
 * Runs the app's launch path in Robolectric on a 360x640dp xhdpi screen, with native graphics so
 * that drawing produces real pixels. run() turns the accessibility service on and starts the
 * launcher from the package's launch intent. It then takes the intent that the launcher started
 * and builds that activity by its class name. print() walks the second screen's views and writes
 * each non-empty text, and the decor view is drawn into a PNG.
 */
package com.melsano.appforlock;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's example run (not a test): starts the app in Robolectric as the launcher does, with
 * the accessibility service switched on, prints what each screen shows and what it opened, and
 * writes target/start.png. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This must come before setup, because without the service the launcher sends the user to
        // the accessibility settings instead of another screen of the app.
        StartTest.enableAccessibility();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() drives the activity through create, start and resume, so any redirect happens
        // here.
        Activity screen = Robolectric.buildActivity(application.class, launch).setup().get();
        System.out.println("Started " + launch.getComponent().getShortClassName() + (screen.isFinishing() ? ", which finished" : ""));
        // This takes the oldest recorded start; if nothing was started it is null and the next
        // line throws.
        Intent next = shadowOf(app).getNextStartedActivity();
        System.out.println("It opened " + next.getComponent().getShortClassName());
        // asSubclass throws ClassCastException if the started class is not an Activity.
        screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("The screen shows:");
        print(screen.getWindow().getDecorView());
        View root = screen.getWindow().getDecorView();
        // The size comes from the layout done during setup, for example 720x1280 pixels for
        // 360x640dp at the 2x xhdpi density; a zero size makes createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory, and FileOutputStream throws
        // FileNotFoundException if target does not exist.
        FileOutputStream out = new FileOutputStream("target/start.png");
        shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: target/start.png");
    }

    /**
     * Walks depth first in child order, so the texts print top to bottom as laid out in the tree;
     * Button and other TextView subclasses are printed too.
     */
    static void print(View v) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
