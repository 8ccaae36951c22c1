package com.melsano.appforlock;

// SKELETON: to be written for real
public class molosplash_screen extends android.support.v7.app.AppCompatActivity {
}
