package com.appforlock.mobicolor;

// SKELETON: to be written for real
public class mobiColorPickerView {
    public enum WHEEL_TYPE { FLOWER }
}
