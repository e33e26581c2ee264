// Stand-in for material-menu's MaterialMenuDrawable (com.balysv:material-menu, not served): three
// strokes drawn as a burger, arrow, X or check, morphing from one shape to another.
package com.balysv.materialmenu;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class MaterialMenuDrawable extends Drawable {
    public enum IconState {
        // three strokes each (x1, y1, x2, y2) on a 24 x 24 grid
        BURGER(5, 7, 19, 7, 5, 12, 19, 12, 5, 17, 19, 17),
        ARROW(5, 12, 12, 5, 5, 12, 19, 12, 5, 12, 12, 19),
        X(6, 6, 18, 18, 12, 12, 12, 12, 6, 18, 18, 6),
        CHECK(5, 13, 10, 18, 10, 18, 10, 18, 10, 18, 19, 7);

        final float[] points;

        IconState(float... points) {
            this.points = points;
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private IconState from = IconState.BURGER;
    private IconState to = IconState.BURGER;
    private float progress = 1f;
    private ValueAnimator animator;

    /**
     * Takes a density and fixes the stroke at 2/24 of the drawn size; material-menu's constructor
     * takes a Context, color and Stroke, and the Stroke sets the line thickness.
     */
    public MaterialMenuDrawable(int color, float density) {
        size = Math.round(24 * density);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    public void setIconState(IconState state) {
        if (animator != null) animator.cancel();
        from = to = state;
        progress = 1f;
        invalidateSelf();
    }

    public void animateIconState(IconState state) {
        if (animator != null) animator.cancel();
        from = to;
        to = state;
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(300);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidateSelf();
        });
        animator.start();
    }

    @Override
    public void draw(Canvas canvas) {
        float scale = Math.min(getBounds().width(), getBounds().height()) / 24f;
        paint.setStrokeWidth(2 * scale);
        float[] p = new float[12];
        for (int i = 0; i < 12; i++) {
            p[i] = (from.points[i] + (to.points[i] - from.points[i]) * progress) * scale;
        }
        canvas.save();
        canvas.translate(getBounds().centerX() - 12 * scale, getBounds().centerY() - 12 * scale);
        canvas.drawLines(p, paint);
        canvas.restore();
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        paint.setColorFilter(filter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
