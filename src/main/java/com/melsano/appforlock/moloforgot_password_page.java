package com.melsano.appforlock;

// SKELETON: to be written for real
public class moloforgot_password_page extends android.support.v7.app.AppCompatActivity {
}
