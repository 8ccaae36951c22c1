package com.appforlock.mobicolor.mobibuilder;

// SKELETON: to be written for real
import android.content.Context;
import android.content.DialogInterface;
import com.appforlock.mobicolor.mobiColorPickerView;
public class mobiColorPickerDialogBuilder {
    public static mobiColorPickerDialogBuilder with(Context c) { return new mobiColorPickerDialogBuilder(); }
    public mobiColorPickerDialogBuilder setTitle(String t) { return this; }
    public mobiColorPickerDialogBuilder mobiinitialColor(int c) { return this; }
    public mobiColorPickerDialogBuilder wheelType(mobiColorPickerView.WHEEL_TYPE t) { return this; }
    public mobiColorPickerDialogBuilder density(int d) { return this; }
    public mobiColorPickerDialogBuilder setPmobiitiveButton(String s, mobiColorPickerClickListener l) { return this; }
    public mobiColorPickerDialogBuilder setNegativeButton(String s, DialogInterface.OnClickListener l) { return this; }
    public mobiColorPickerDialogBuilder showColorEdit(boolean b) { return this; }
    public mobiColorPickerDialogBuilder setColorEditTextColor(int c) { return this; }
    public android.app.AlertDialog build() { return null; }
}
