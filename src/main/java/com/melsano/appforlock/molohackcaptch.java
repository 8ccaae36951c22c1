/*
 * Lets the user switch the intruder picture feature on or off and browse the pictures taken so
 * far. onCreate shows the stored hackcaptch flag on the switch and then writes each change back as
 * "true" or "false". It reads every lasthackcaptchid row once into molopictures, and the inner
 * adapter draws each entry as a downsampled image from molocameraservice.MOLOFOLDER with a time
 * and date line. Because the list is built only in onCreate, pictures taken while the screen is
 * open appear the next time it opens.
 */
package com.melsano.appforlock;

import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Intruder selfie screen: turns on or off the picture taken on a wrong password and lists the
 * pictures taken so far (hackcaptch rows), newest first, with their time and date.
 */
public class molohackcaptch extends AppCompatActivity {
    DataBase database;
    Switch molosphackcaptch;
    ListView mololist;
    Typeface molotype;
    /** Picture name, time and date of each row after the empty first row. */
    List<String[]> molopictures = new ArrayList<String[]>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.molohackcaptch);
        database = new DataBase(this);

        molotype = Typeface.createFromAsset(getAssets(), "font.ttf");
        Toolbar molotoolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView molomTitle = (TextView) molotoolbar.findViewById(R.id.toolbar_title);
        molomTitle.setText("Intruder selfie");
        molomTitle.setTypeface(molotype);
        setSupportActionBar(molotoolbar);

        molosphackcaptch = (Switch) findViewById(R.id.swhackcaptch);
        molosphackcaptch.setTypeface(molotype);
        molosphackcaptch.setChecked(database.gethackcaptch().contains("true"));
        // The listener is set after setChecked, so showing the stored value does not write it
        // back.
        molosphackcaptch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                database.inserthackcaptch(String.valueOf(isChecked));
            }
        });

        // The row with id 0 is the empty one that the database starts with.
        Cursor cursor = database.lasthackcaptchid();
        while (cursor.moveToNext()) {
            // Columns are read by position: 0 is the id, 1 the picture file name, 2 the time and 3
            // the date, kept in that order in each entry.
            if (cursor.getInt(0) != 0) {
                molopictures.add(new String[]{cursor.getString(1), cursor.getString(2), cursor.getString(3)});
            }
        }
        cursor.close();
        mololist = (ListView) findViewById(R.id.list);
        mololist.setAdapter(new molopictureadapter());
    }

    private class molopictureadapter extends BaseAdapter {

        @Override
        public int getCount() {
            return molopictures.size();
        }

        @Override
        public Object getItem(int position) {
            return molopictures.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused, and each bind sets both the image and the text, so nothing from an
            // earlier position remains.
            if (convertView == null) {
                convertView = LayoutInflater.from(molohackcaptch.this).inflate(R.layout.molohackcaptch_row, parent, false);
            }
            String[] molopicture = molopictures.get(position);
            ImageView moloiv = (ImageView) convertView.findViewById(R.id.ivhackcaptch);
            TextView molotv = (TextView) convertView.findViewById(R.id.txthackcaptch);
            // Camera pictures are large; a quarter of each side is plenty for the row.
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inSampleSize 4, a 4000 x 3000 picture is decoded as 1000 x 750, which takes one
            // sixteenth of the memory.
            options.inSampleSize = 4;
            // decodeFile returns null for a missing or unreadable file, and that leaves the
            // ImageView empty.
            moloiv.setImageBitmap(BitmapFactory.decodeFile(molocameraservice.MOLOFOLDER + molopicture[0], options));
            molotv.setText("Time: " + molopicture[1] + "\nDate: " + molopicture[2]);
            molotv.setTypeface(molotype);
            return convertView;
        }
    }
}
