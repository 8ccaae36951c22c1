/*
 * Turns two parallel arrays, display names and package names, into ListView rows and reads and
 * writes each package's lock flag through DataBase. getView builds or reuses a row, sets the icon
 * from PackageManager, the name, and a lock image from the stored flag, then adds a click listener
 * that flips the flag and redraws the image. Both arrays must have the same length and order,
 * since getCount uses the name array while each position indexes both.
 */
package com.melsano.appforlock;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Rows of the application list: the app's icon, its name and its lock state. Touching a row
 * switches the app's lock in the database.
 */
public class molocustom_application_list extends BaseAdapter {
    private final Activity molocontext;
    private final String[] moloname;
    private final String[] molopkgname;
    private final Typeface molotype;
    private final DataBase database;

    public molocustom_application_list(Activity context, String[] name, String[] pkgname, Typeface type) {
        molocontext = context;
        moloname = name;
        molopkgname = pkgname;
        molotype = type;
        database = new DataBase(context);
    }

    @Override
    public int getCount() {
        return moloname.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the package name at that position, not the display name.
        return molopkgname[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row keeps its old image, text and listener until the lines below replace them
        // for the new position.
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(molocontext).inflate(R.layout.molocustom_application_list, parent, false);
        }
        final String pkg = molopkgname[position];
        ImageView icon = (ImageView) row.findViewById(R.id.appicon);
        TextView name = (TextView) row.findViewById(R.id.txtappname);
        final ImageView lock = (ImageView) row.findViewById(R.id.imglock);
        try {
            icon.setImageDrawable(molocontext.getPackageManager().getApplicationIcon(pkg));
        } catch (PackageManager.NameNotFoundException e) {
            icon.setImageResource(R.drawable.appicon);
        }
        name.setText(moloname[position]);
        name.setTypeface(molotype);
        showlock(lock, database.getlockbypackage(pkg).contains("true"));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read again at click time, not taken from bind time, so the toggle
                // starts from the stored value: a stored "true" is written as "false", and any
                // value without "true" is written as "true".
                boolean locked = !database.getlockbypackage(pkg).contains("true");
                database.insertlockbypkg(pkg, String.valueOf(locked));
                showlock(lock, locked);
            }
        });
        // Rows slide in until Lock all or Unlock all writes anim "false".
        if (database.getanim().contains("true")) {
            row.startAnimation(AnimationUtils.loadAnimation(molocontext, android.R.anim.slide_in_left));
        }
        return row;
    }

    private void showlock(ImageView lock, boolean locked) {
        lock.setImageResource(locked ? R.drawable.locked : R.drawable.unlocked);
        lock.setContentDescription(locked ? "Locked" : "Unlocked");
    }
}
