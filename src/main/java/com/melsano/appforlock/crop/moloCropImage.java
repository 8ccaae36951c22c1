package com.melsano.appforlock.crop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.melsano.appforlock.R;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crop screen started by molowallpaper_change with the extras image-path, scale, outputX, outputY,
 * aspectX and aspectY. It shows the image with a frame of aspectX:aspectY, as large as the image
 * allows, that the user drags. Save crops the frame's part of the image, scales it to outputX by
 * outputY when scale is set, writes it as JPEG back to image-path and returns RESULT_OK; Cancel
 * returns RESULT_CANCELED and leaves the file.
 */
public class moloCropImage extends Activity {

    private String molopath;
    private Bitmap molobitmap;
    private moloCropView molocropview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.molocropimage);

        molopath = getIntent().getStringExtra("image-path");
        molobitmap = BitmapFactory.decodeFile(molopath);
        if (molobitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        int aspectX = getIntent().getIntExtra("aspectX", 1);
        int aspectY = getIntent().getIntExtra("aspectY", 1);
        molocropview = new moloCropView(this, molobitmap, aspectX, aspectY);
        ((FrameLayout) findViewById(R.id.cropframe)).addView(molocropview);

        Typeface tf = Typeface.createFromAsset(getAssets(), "font.ttf");
        Button molobtnsave = (Button) findViewById(R.id.btncropsave);
        Button molobtncancel = (Button) findViewById(R.id.btncropcancel);
        molobtnsave.setTypeface(tf);
        molobtncancel.setTypeface(tf);

        molobtnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                molosave();
            }
        });
        molobtncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * Cuts the frame out of the full-size image, scales it when asked and writes it over
     * image-path. A file that can't be written ends the screen as cancelled.
     */
    private void molosave() {
        RectF frame = molocropview.moloframe;
        int x = Math.max(0, Math.round(frame.left));
        int y = Math.max(0, Math.round(frame.top));
        int w = Math.min(Math.round(frame.width()), molobitmap.getWidth() - x);
        int h = Math.min(Math.round(frame.height()), molobitmap.getHeight() - y);
        Bitmap molocropped = Bitmap.createBitmap(molobitmap, x, y, w, h);

        int outputX = getIntent().getIntExtra("outputX", 0);
        int outputY = getIntent().getIntExtra("outputY", 0);
        if (getIntent().getBooleanExtra("scale", false) && outputX > 0 && outputY > 0) {
            molocropped = Bitmap.createScaledBitmap(molocropped, outputX, outputY, true);
        }

        try {
            FileOutputStream molooutStream = new FileOutputStream(molopath);
            molocropped.compress(Bitmap.CompressFormat.JPEG, 100, molooutStream);
            molooutStream.close();
            setResult(RESULT_OK);
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * Shows the bitmap fitted to the view, darkens what lies outside the frame and moves the frame
     * with the finger, keeping it inside the image. The frame is held in bitmap pixels.
     */
    static class moloCropView extends View {

        final RectF moloframe;
        private final Bitmap molobitmap;
        private final Paint molodimpaint = new Paint();
        private final Paint moloframepaint = new Paint();
        private final RectF molodst = new RectF();
        private float moloscale = 1;
        private float mololastx, mololasty;

        moloCropView(Context context, Bitmap bitmap, int aspectX, int aspectY) {
            super(context);
            molobitmap = bitmap;
            molodimpaint.setColor(0x99000000);
            moloframepaint.setColor(Color.WHITE);
            moloframepaint.setStyle(Paint.Style.STROKE);
            moloframepaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);

            float bw = bitmap.getWidth();
            float bh = bitmap.getHeight();
            float fw = bw;
            float fh = bw * aspectY / aspectX;
            if (fh > bh) {
                fh = bh;
                fw = bh * aspectX / aspectY;
            }
            moloframe = new RectF((bw - fw) / 2, (bh - fh) / 2, (bw + fw) / 2, (bh + fh) / 2);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            moloscale = Math.min((float) w / molobitmap.getWidth(), (float) h / molobitmap.getHeight());
            float dw = molobitmap.getWidth() * moloscale;
            float dh = molobitmap.getHeight() * moloscale;
            molodst.set((w - dw) / 2, (h - dh) / 2, (w + dw) / 2, (h + dh) / 2);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawBitmap(molobitmap, null, molodst, null);
            float l = molodst.left + moloframe.left * moloscale;
            float t = molodst.top + moloframe.top * moloscale;
            float r = molodst.left + moloframe.right * moloscale;
            float b = molodst.top + moloframe.bottom * moloscale;
            canvas.drawRect(molodst.left, molodst.top, molodst.right, t, molodimpaint);
            canvas.drawRect(molodst.left, b, molodst.right, molodst.bottom, molodimpaint);
            canvas.drawRect(molodst.left, t, l, b, molodimpaint);
            canvas.drawRect(r, t, molodst.right, b, molodimpaint);
            canvas.drawRect(l, t, r, b, moloframepaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mololastx = event.getX();
                    mololasty = event.getY();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = (event.getX() - mololastx) / moloscale;
                    float dy = (event.getY() - mololasty) / moloscale;
                    dx = Math.max(-moloframe.left, Math.min(dx, molobitmap.getWidth() - moloframe.right));
                    dy = Math.max(-moloframe.top, Math.min(dy, molobitmap.getHeight() - moloframe.bottom));
                    moloframe.offset(dx, dy);
                    mololastx = event.getX();
                    mololasty = event.getY();
                    invalidate();
                    return true;
                default:
                    return super.onTouchEvent(event);
            }
        }
    }
}
