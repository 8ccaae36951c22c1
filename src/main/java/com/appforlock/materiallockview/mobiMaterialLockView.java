package com.appforlock.materiallockview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Pattern lock view: a 3 by 3 grid of cells that the user joins by dragging a finger. Each cell
 * joins once. The pattern is handed over as the joined cells and as a string of one digit a cell,
 * 1 to 9 row by row.
 */
public class mobiMaterialLockView extends View {

    /** A cell of the grid. */
    public static class Cell {
        public final int row;
        public final int column;

        Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    /** How a finished pattern is shown: Correct draws its path in the right colour. */
    public enum mobiDisplayMode { Correct }

    /** Told of each joined cell and of the pattern when the finger lifts. */
    public abstract static class OnPatternListener {
        public void onPatternCellAdded(List<Cell> pattern, String SimplePattern) {
        }

        public void onPatternDetected(List<Cell> pattern, String SimplePattern) {
        }
    }

    private final List<Cell> molopattern = new ArrayList<Cell>();
    private final boolean[][] molojoined = new boolean[3][3];
    private final Paint molopaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener mololistener;
    private Bitmap molocell, moloselectedcell;
    // The wrong colour of a theme is taken by init() but no display mode shows it.
    private int molopathcolor = Color.WHITE, molorightcolor = Color.WHITE;
    private boolean molocorrect, molodrawing;
    private float molox, moloy;

    public mobiMaterialLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        molopaint.setStyle(Paint.Style.STROKE);
        molopaint.setStrokeCap(Paint.Cap.ROUND);
        molopaint.setStrokeWidth(10);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        mololistener = listener;
    }

    /**
     * Sets the cell images, the path colour, the wrong and the right colour (0 to 255 each) and
     * the path width.
     */
    public void init(Bitmap cell, Bitmap selectedCell, Integer r, Integer g, Integer b,
                     Integer wr, Integer wg, Integer wb, Integer rr, Integer rg, Integer rb,
                     Integer w) {
        molocell = cell;
        moloselectedcell = selectedCell;
        molopathcolor = Color.rgb(r, g, b);
        molorightcolor = Color.rgb(rr, rg, rb);
        molopaint.setStrokeWidth(w);
        invalidate();
    }

    public void clearPattern() {
        molopattern.clear();
        for (boolean[] row : molojoined) {
            Arrays.fill(row, false);
        }
        molocorrect = false;
        molodrawing = false;
        invalidate();
    }

    public void setmobiDisplayMode(mobiDisplayMode mode) {
        molocorrect = mode == mobiDisplayMode.Correct;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                molodrawing = true;
                join(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (!molodrawing) {
                    return false;
                }
                for (int i = 0; i < event.getHistorySize(); i++) {
                    join(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                join(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                if (!molodrawing) {
                    return false;
                }
                molodrawing = false;
                invalidate();
                if (!molopattern.isEmpty() && mololistener != null) {
                    mololistener.onPatternDetected(new ArrayList<Cell>(molopattern),
                            simplePattern());
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /** Joins the cell whose centre lies near (x, y), if it has not joined yet. */
    private void join(float x, float y) {
        molox = x;
        moloy = y;
        float cw = getWidth() / 3f, ch = getHeight() / 3f;
        int column = (int) (x / cw), row = (int) (y / ch);
        if (row >= 0 && row < 3 && column >= 0 && column < 3 && !molojoined[row][column]
                && Math.hypot(x - (column + 0.5f) * cw, y - (row + 0.5f) * ch)
                < 0.35f * Math.min(cw, ch)) {
            molojoined[row][column] = true;
            molopattern.add(new Cell(row, column));
            if (mololistener != null) {
                mololistener.onPatternCellAdded(new ArrayList<Cell>(molopattern),
                        simplePattern());
            }
        }
        invalidate();
    }

    private String simplePattern() {
        StringBuilder s = new StringBuilder();
        for (Cell c : molopattern) {
            s.append(c.row * 3 + c.column + 1);
        }
        return s.toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cw = getWidth() / 3f, ch = getHeight() / 3f;
        molopaint.setColor(molocorrect ? molorightcolor : molopathcolor);
        for (int i = 1; i < molopattern.size(); i++) {
            Cell a = molopattern.get(i - 1), c = molopattern.get(i);
            canvas.drawLine((a.column + 0.5f) * cw, (a.row + 0.5f) * ch,
                    (c.column + 0.5f) * cw, (c.row + 0.5f) * ch, molopaint);
        }
        if (molodrawing && !molopattern.isEmpty()) {
            Cell last = molopattern.get(molopattern.size() - 1);
            canvas.drawLine((last.column + 0.5f) * cw, (last.row + 0.5f) * ch, molox, moloy,
                    molopaint);
        }
        float side = Math.min(cw, ch) / 2;
        RectF rect = new RectF();
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                Bitmap bitmap = molojoined[row][column] ? moloselectedcell : molocell;
                float x = (column + 0.5f) * cw, y = (row + 0.5f) * ch;
                if (bitmap != null) {
                    rect.set(x - side / 2, y - side / 2, x + side / 2, y + side / 2);
                    canvas.drawBitmap(bitmap, null, rect, null);
                } else {
                    // Without init()'s cell images: a ring for a free cell, a disc for a joined one.
                    molopaint.setStyle(molojoined[row][column] ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
                    canvas.drawCircle(x, y, side / 2, molopaint);
                    molopaint.setStyle(Paint.Style.STROKE);
                }
            }
        }
    }
}
