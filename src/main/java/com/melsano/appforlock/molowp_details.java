package com.melsano.appforlock;

// SKELETON: to be written for real
public class molowp_details extends android.support.v7.app.AppCompatActivity {
}
