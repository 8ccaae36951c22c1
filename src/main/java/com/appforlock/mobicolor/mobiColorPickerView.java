package com.appforlock.mobicolor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Colour wheel of dots: `density` rings around the centre, hue by the angle of a dot and
 * saturation by its ring (white in the middle, full colour on the outer ring), at the brightness of
 * the current colour. A touch selects the colour of the nearest dot; the selected dot is ringed.
 */
public class mobiColorPickerView extends View {

    /** How the dots are laid out; FLOWER draws the outer dots larger than the inner ones. */
    public enum WHEEL_TYPE { FLOWER }

    /** Told when a touch selects a colour. */
    public interface moloOnColorSelectedListener {
        void onColorSelected(int color);
    }

    private static class molodot {
        float x, y, radius, hue, saturation;
    }

    private final List<molodot> molodots = new ArrayList<>();
    private final Paint molodotpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint moloselectpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int molodensity = 10;
    private int moloselectedcolor = Color.WHITE;
    private moloOnColorSelectedListener mololistener;

    public mobiColorPickerView(Context context) {
        super(context);
        moloselectpaint.setStyle(Paint.Style.STROKE);
        moloselectpaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setDensity(int density) {
        molodensity = density;
        molobuildDots();
    }

    /** Sets the colour as it is (from the initial colour or the hex field), without telling the listener. */
    public void setSelectedColor(int color) {
        moloselectedcolor = color;
        invalidate();
    }

    public int getSelectedColor() {
        return moloselectedcolor;
    }

    public void setOnColorSelectedListener(moloOnColorSelectedListener listener) {
        mololistener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            size = (int) (250 * getResources().getDisplayMetrics().density);
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            size = Math.min(size, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        molobuildDots();
    }

    /**
     * Lays the dots out in rings: ring 0 is the single white centre dot and ring i holds about
     * 2*pi*i dots, each ring starting at angle 0 (pointing right, hue 0).
     */
    private void molobuildDots() {
        molodots.clear();
        int size = Math.min(getWidth(), getHeight());
        if (size == 0 || molodensity < 2) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float step = size / 2f / molodensity;
        for (int ring = 0; ring < molodensity; ring++) {
            float r = ring * (size / 2f - step / 2) / (molodensity - 1);
            int count = ring == 0 ? 1 : (int) Math.round(2 * Math.PI * ring);
            // FLOWER: the dots grow from the centre outwards
            float dotradius = step * (0.3f + 0.15f * ring / (molodensity - 1));
            for (int i = 0; i < count; i++) {
                double angle = 2 * Math.PI * i / count;
                molodot dot = new molodot();
                dot.x = cx + (float) (r * Math.cos(angle));
                dot.y = cy - (float) (r * Math.sin(angle));
                dot.radius = dotradius;
                dot.hue = (float) Math.toDegrees(angle);
                dot.saturation = (float) ring / (molodensity - 1);
                molodots.add(dot);
            }
        }
        invalidate();
    }

    private int molocolorOf(molodot dot) {
        float[] hsv = new float[3];
        Color.colorToHSV(moloselectedcolor, hsv);
        return Color.HSVToColor(new float[]{dot.hue, dot.saturation, hsv[2]});
    }

    private molodot molonearest(float x, float y) {
        molodot best = null;
        float bestdistance = Float.MAX_VALUE;
        for (molodot dot : molodots) {
            float d = (dot.x - x) * (dot.x - x) + (dot.y - y) * (dot.y - y);
            if (d < bestdistance) {
                bestdistance = d;
                best = dot;
            }
        }
        return best;
    }

    /** The dot whose colour is closest to the selected colour, to mark it. */
    private molodot moloselectedDot() {
        molodot best = null;
        int bestdistance = Integer.MAX_VALUE;
        for (molodot dot : molodots) {
            int c = molocolorOf(dot);
            int dr = Color.red(c) - Color.red(moloselectedcolor);
            int dg = Color.green(c) - Color.green(moloselectedcolor);
            int db = Color.blue(c) - Color.blue(moloselectedcolor);
            int d = dr * dr + dg * dg + db * db;
            if (d < bestdistance) {
                bestdistance = d;
                best = dot;
            }
        }
        return best;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (molodot dot : molodots) {
            molodotpaint.setColor(molocolorOf(dot));
            canvas.drawCircle(dot.x, dot.y, dot.radius, molodotpaint);
        }
        molodot selected = moloselectedDot();
        if (selected != null) {
            moloselectpaint.setColor(Color.DKGRAY);
            canvas.drawCircle(selected.x, selected.y, selected.radius + moloselectpaint.getStrokeWidth(), moloselectpaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            molodot dot = molonearest(event.getX(), event.getY());
            if (dot != null) {
                moloselectedcolor = molocolorOf(dot);
                invalidate();
                if (mololistener != null) {
                    mololistener.onColorSelected(moloselectedcolor);
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
