package com.melsano.appforlock.crop;

// SKELETON: to be written for real
public class moloCropImage extends android.app.Activity {
}
