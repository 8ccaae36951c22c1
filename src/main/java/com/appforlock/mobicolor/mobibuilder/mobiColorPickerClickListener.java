package com.appforlock.mobicolor.mobibuilder;

import android.content.DialogInterface;

/**
 * Told by the colour picker dialog's positive button: the chosen colour, and allColors holding it.
 */
public interface mobiColorPickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
