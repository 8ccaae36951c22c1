package com.melsano.appforlock;

import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

/**
 * Lists the wrong password attempts stored by the lock screens: time, date, app and what was
 * entered. Opened from the drawer (menu12) and from the "time wrong password enter" notification.
 */
public class molowp_details extends AppCompatActivity {
    DataBase database;
    TableLayout molotable;
    Typeface molotf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.molowp_details);
        database = new DataBase(this);
        molotf = Typeface.createFromAsset(getAssets(), "font.ttf");

        Toolbar molotoolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView molomTitle = (TextView) molotoolbar.findViewById(R.id.toolbar_title);
        molomTitle.setText("Wrong Password Details");
        molomTitle.setTypeface(molotf);
        setSupportActionBar(molotoolbar);

        molotable = (TableLayout) findViewById(R.id.wptable);
        // getwp() is ordered newest first, so the header row the database starts with
        // ('Time','Date','App','Password Enter') is the last one; it heads the table.
        Cursor cursor = database.getwp();
        if (cursor.moveToLast()) {
            addRow(cursor, Typeface.BOLD);
            for (int i = 0; i < cursor.getCount() - 1; i++) {
                cursor.moveToPosition(i);
                addRow(cursor, Typeface.NORMAL);
            }
        }
        cursor.close();
    }

    /** Adds one table row with the time, date, app and entry columns of the cursor's row. */
    private void addRow(Cursor cursor, int style) {
        TableRow molorow = new TableRow(this);
        for (int column = 1; column <= 4; column++) {
            TextView molotv = new TextView(this);
            molotv.setText(cursor.getString(column));
            molotv.setTypeface(molotf, style);
            molotv.setPadding(4, 8, 4, 8);
            molorow.addView(molotv);
        }
        molotable.addView(molorow);
    }
}
