package com.appforlock.materiallockview;

// SKELETON: to be written for real
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import java.util.List;

public class mobiMaterialLockView extends View {
    public mobiMaterialLockView(Context c, AttributeSet a) { super(c, a); }
    public static class Cell {}
    public enum mobiDisplayMode { Correct }
    public abstract static class OnPatternListener {
        public void onPatternCellAdded(List<Cell> pattern, String SimplePattern) {}
        public void onPatternDetected(List<Cell> pattern, String SimplePattern) {}
    }
    public void setOnPatternListener(OnPatternListener l) {}
    public void init(Bitmap cell, Bitmap selectedCell, Integer r, Integer g, Integer b, Integer wr, Integer wg, Integer wb, Integer rr, Integer rg, Integer rb, Integer w) {}
    public void clearPattern() {}
    public void setmobiDisplayMode(mobiDisplayMode m) {}
}
