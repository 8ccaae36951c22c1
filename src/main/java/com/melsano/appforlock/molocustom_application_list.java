package com.melsano.appforlock;

// SKELETON: to be written for real
public class molocustom_application_list extends android.widget.BaseAdapter {
    public molocustom_application_list(android.app.Activity a, String[] n, String[] p, android.graphics.Typeface t) {}
    public int getCount() { return 0; }
    public Object getItem(int i) { return null; }
    public long getItemId(int i) { return i; }
    public android.view.View getView(int i, android.view.View v, android.view.ViewGroup g) { return null; }
}
