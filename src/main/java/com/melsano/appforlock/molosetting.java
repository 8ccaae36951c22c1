package com.melsano.appforlock;

// SKELETON: to be written for real
public class molosetting extends android.support.v7.app.AppCompatActivity {
}
