/*
 * Fills a downward-pointing triangle that spans the view's full bounds, red by default or in the
 * color given to setColor. The path is rebuilt whenever the size changes and is drawn with the
 * fill paint, plus the stroke paint when one is set.
 */
package com.brironex.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.brironex.BriroNex.R;

public class TriangleView extends View {

    public enum Direction {
        NORTH, SOUTH, EAST, WEST
    }

    /**
     * Stays null until the first size change, so drawing relies on layout having run first.
     */
    Path mPath;
    private Paint mFillPaint;
    private Paint mStrokePaint;

    public TriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mFillPaint = new Paint();
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setColor(getContext().getResources().getColor(R.color.red));
    }

    public void setColor(int color){
        mFillPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        // Every size change rebuilds the triangle pointing SOUTH.
        if (oldWidth != newWidth || oldHeight != newHeight) {
            mPath = createPath(Direction.SOUTH);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mFillPaint != null) {
            canvas.drawPath(mPath, mFillPaint);
        }
        if (mStrokePaint != null) {
            canvas.drawPath(mPath, mStrokePaint);
        }
    }

    /**
     * Picks three corner points for the direction, with the apex at the middle of the far side.
     * Example: a 40×20 view pointing SOUTH gives (0,0), (20,20), (40,0). Integer division puts the
     * apex of an odd width half a pixel to the left.
     */
    private Path createPath(Direction direction) {
        int width = getWidth();
        int height = getHeight();

        Point p1 = null;
        Point p2 = null;
        Point p3 = null;

        if (direction == Direction.NORTH) {
            p1 = new Point(0, height);
            p2 = new Point(width / 2, 0);
            p3 = new Point(width, height);
        }else if (direction == Direction.SOUTH) {
            p1 = new Point(0, 0);
            p2 = new Point(width / 2, height);
            p3 = new Point(width, 0);
        }else if (direction == Direction.EAST) {
            p1 = new Point(0, 0);
            p2 = new Point(width, height / 2);
            p3 = new Point(0, height);
        }else if (direction == Direction.WEST) {
            p1 = new Point(width, 0);
            p2 = new Point(0, height / 2);
            p3 = new Point(width, height);
        }

        // The path is left open, and filling it closes it implicitly.
        Path path = new Path();
        path.moveTo(p1.x, p1.y);
        path.lineTo(p2.x, p2.y);
        path.lineTo(p3.x, p3.y);

        return path;
    }
}
