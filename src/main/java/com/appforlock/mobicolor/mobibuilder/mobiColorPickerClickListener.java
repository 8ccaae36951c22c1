package com.appforlock.mobicolor.mobibuilder;

// SKELETON: to be written for real
public interface mobiColorPickerClickListener {
    void onClick(android.content.DialogInterface dialog, int selectedColor, Integer[] allColors);
}
