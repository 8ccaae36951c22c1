package com.appforlock.mobicolor.mobibuilder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.appforlock.mobicolor.mobiColorPickerView;

/**
 * Builds an AlertDialog whose view is a mobiColorPickerView and, with showColorEdit, a hex field
 * ("#AARRGGBB") below it: touching the wheel writes the colour into the field, and a valid hex typed
 * into the field becomes the colour. The positive button hands the chosen colour to its listener.
 */
public class mobiColorPickerDialogBuilder {

    private final AlertDialog.Builder molobuilder;
    private final mobiColorPickerView molopicker;
    private final LinearLayout mololayout;
    private boolean moloshowedit;
    private int moloedittextcolor = Color.BLACK;

    private mobiColorPickerDialogBuilder(Context context) {
        molobuilder = new AlertDialog.Builder(context);
        mololayout = new LinearLayout(context);
        mololayout.setOrientation(LinearLayout.VERTICAL);
        molopicker = new mobiColorPickerView(context);
        mololayout.addView(molopicker);
    }

    public static mobiColorPickerDialogBuilder with(Context context) {
        return new mobiColorPickerDialogBuilder(context);
    }

    public mobiColorPickerDialogBuilder setTitle(String title) {
        molobuilder.setTitle(title);
        return this;
    }

    public mobiColorPickerDialogBuilder mobiinitialColor(int color) {
        molopicker.setSelectedColor(color);
        return this;
    }

    public mobiColorPickerDialogBuilder wheelType(mobiColorPickerView.WHEEL_TYPE type) {
        // FLOWER, the only type, is the layout that mobiColorPickerView draws.
        return this;
    }

    public mobiColorPickerDialogBuilder density(int density) {
        molopicker.setDensity(density);
        return this;
    }

    public mobiColorPickerDialogBuilder setPositiveButton(String text, final mobiColorPickerClickListener listener) {
        molobuilder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int color = molopicker.getSelectedColor();
                listener.onClick(dialog, color, new Integer[]{color});
            }
        });
        return this;
    }

    public mobiColorPickerDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        molobuilder.setNegativeButton(text, listener);
        return this;
    }

    public mobiColorPickerDialogBuilder showColorEdit(boolean show) {
        moloshowedit = show;
        return this;
    }

    public mobiColorPickerDialogBuilder setColorEditTextColor(int color) {
        moloedittextcolor = color;
        return this;
    }

    public AlertDialog build() {
        if (moloshowedit) {
            final EditText moloedit = new EditText(mololayout.getContext());
            moloedit.setSingleLine(true);
            moloedit.setTextColor(moloedittextcolor);
            moloedit.setText(molohex(molopicker.getSelectedColor()));
            moloedit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // a half-typed or wrong hex leaves the colour as it is
                    try {
                        molopicker.setSelectedColor(Color.parseColor(s.toString().trim()));
                    } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
                    }
                }
            });
            molopicker.setOnColorSelectedListener(new mobiColorPickerView.moloOnColorSelectedListener() {
                @Override
                public void onColorSelected(int color) {
                    moloedit.setText(molohex(color));
                }
            });
            mololayout.addView(moloedit);
        }
        molobuilder.setView(mololayout);
        return molobuilder.create();
    }

    private static String molohex(int color) {
        return String.format("#%08X", color);
    }
}
