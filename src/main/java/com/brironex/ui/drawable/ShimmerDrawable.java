/*
 * Fills its whole canvas with one colour whose alpha pulses over time. Each draw schedules this
 * drawable as a Runnable 20 ms ahead, and run invalidates it, so it keeps redrawing itself about
 * fifty times a second.
 */
package com.brironex.ui.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public class ShimmerDrawable extends Drawable implements Runnable {
    private Paint mBackgroundPaint;

    public ShimmerDrawable(int color) {
        super();
        mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBackgroundPaint.setColor(color);
    }

    @Override
    public void setAlpha(int i) {
        mBackgroundPaint.setAlpha(i);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mBackgroundPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void draw(Canvas canvas) {
        int newAlpha = (int) (SystemClock.elapsedRealtime() / 5 % 256);
        // The counter runs from 0 to 255 every 1280 ms and gives alpha 255 at 0, 127 at 128 and
        // 254 at 255, so opacity swings between about half and full. Any alpha set through
        // setAlpha is overwritten here.
        mBackgroundPaint.setAlpha(127 + Math.abs(128 - newAlpha));
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), mBackgroundPaint);
        scheduleSelf(this, SystemClock.uptimeMillis() + 20);
    }

    @Override
    public void run() {
        // Dropping any pending run before invalidating keeps a single scheduled redraw in flight,
        // since the next draw schedules another.
        unscheduleSelf(this);
        invalidateSelf();
    }
}
