/*
 * Draws a seating chart model with pan and zoom, keeping the scale between a fit-to-view minimum
 * and a seat-size-based maximum. Offsets are in model units: onDraw scales and then translates, so
 * model x appears at scale * (x + offsetX) on screen. Size changes set the scale limits and replay
 * any selection made before layout. Zoom animations drive the offset and scale setters while a
 * handler tick redraws.
 */
package com.brironex.seatingchart;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;

import com.brironex.data.hold.SeatsInfo;
import com.brironex.seatingchart.model.SeatingChartModel;
import com.brironex.seatingchart.model.svg.SVGBlock;
import com.brironex.seatingchart.model.svg.TTSVG;

public abstract class SeatingChartView extends View implements SeatingChartModel.Callback {

    protected float scale;
    protected float minScale;
    protected float maxScale;

    protected int offsetX;
    protected int offsetY;

    protected float dWidth;
    protected float dHeight;

    protected SeatingChartModel mModel;

    private SeatsInfo mSelectedSeats;

    private Animator mZoomAnimator;

    Handler mHandler = new Handler();
    /**
     * Redraws every 20 ms and reposts itself until removed. The animator's setters do not
     * invalidate, so this tick is what makes zoom animations visible.
     */
    Runnable mTick = new Runnable() {
        @Override
        public void run() {
            invalidate();
            mHandler.postDelayed(this, 20);
        }
    };

    SeatingChartView(final Context context, final SeatingChartModel model) {
        super(context);

        if (model == null) {
            throw new NullPointerException(
                    "SeatingChart model should not be null");
        }
        else {
            mModel = model;
            mModel.setCallback(this);
        }
        scale = 1f;
        minScale = 1F;
        maxScale = 1F;
        setOffsetX(0);
        setOffsetY(0);
    }

    /**
     * Hit-tests only SVG models, passing the current scale; any other model yields null.
     */
    public SVGBlock onTouch(final PointF point) {
        if (mModel instanceof TTSVG)
            return ((TTSVG) mModel).onTouch(point, scale);
        return null;
    }

    /**
     * Zooms by factor s around a screen point so that point stays put. For example, scale 1,
     * offsetX 0, s 2 and x 100 give scale 2 and offsetX round((100 - 100 * 2) / 2) = -50, and
     * model x 100 still lands at 2 * (100 - 50) = 100. A zoom past maxScale is ignored, and
     * updateXY then clamps the offsets.
     */
    public void setTTScale(final float s,
                           final float xCoordinate,
                           final float yCoordinate) {
        float newScale = Math.max(minScale, scale * s);
        if (newScale <= maxScale) {
            float offsetX = (this.offsetX * scale);
            float offsetY = (this.offsetY * scale);
            setScale(newScale);
            int x = Math.round((xCoordinate - (xCoordinate - offsetX) * s)
                    / scale);
            this.offsetX = x;
            int y = Math.round((yCoordinate - (yCoordinate - offsetY) * s)
                    / scale);
            this.offsetY = y;
            updateXY();
            invalidate();
        }
    }

    /**
     * Before layout the width or height is 0, so the request is stored for onSizeChanged to
     * replay. Otherwise the model selects the seats and the view animates to the point it returns,
     * if any.
     */
    public void selectSeats(SeatsInfo seatsInfo) {
        if (getWidth() != 0 && getHeight() != 0) {
            mSelectedSeats = null;

            PointF offset = mModel.selectSeats(seatsInfo);

            if (offset != null) {
                zoomMaxToPoint(offset.x, offset.y);
            }
            invalidate();
        }
        else
            mSelectedSeats = seatsInfo;
    }

    public void clearSelection() {
        mModel.clearSelection();
    }

    /**
     * Moves the seating chart offset x by dx and offset y by dy, divided by
     * the current scale. dx and dy are truncated to int first.
     */
    public void setOffset(final float dx, final float dy) {
        offsetX -= (int) dx / scale;
        offsetY -= (int) dy / scale;
        updateXY();
        invalidate();
    }

    public void setScale(final float s) {
        scale = Math.max(minScale, Math.min(maxScale, s));
    }

    public void setOffsetX(final int x) {
        offsetX = x;
    }

    public void setOffsetY(final int y) {
        offsetY = y;
    }

    /**
     * With an empty model or zero seat width, the scale is pinned at 1. Otherwise minScale fits
     * the whole model, and maxScale makes a seat 0.15 inch wide using the horizontal dpi, raised
     * to at least 1.5 times minScale. For example, xdpi 400 and seat width 10 give 6.
     */
    @Override
    protected void onSizeChanged(final int w, final int h,
                                 final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        dWidth = w;
        dHeight = h;

        mModel.updateSize(dWidth, dHeight);

        final float modelWidth = mModel.getWidth();
        final float modelHeight = mModel.getHeight();
        final float seatWidth = mModel.getSeatWidth();

        if (modelHeight == 0 || modelWidth == 0 || seatWidth == 0) {
            this.minScale = 1F;
            this.maxScale = 1F;
            setScale(1F);
            setTTScale(1F, 0, 0);
        }
        else {
            this.minScale = Math.min(dWidth / modelWidth, dHeight
                    / modelHeight);
            this.maxScale = getResources().getDisplayMetrics().xdpi * 0.15f / seatWidth;

            this.maxScale = Math.max(this.maxScale,
                    this.minScale * 1.5f);

            setScale(this.minScale);
            // With factor 1 the scale is kept, and the offsets only pass through updateXY, so the
            // chart starts centred or clamped.
            setTTScale(1F, 0, 0);

            if (w > 0 && h > 0) {
                if (mSelectedSeats != null) {
                    selectSeats(mSelectedSeats);
                }
            }
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.scale(scale, scale);
        canvas.translate(offsetX, offsetY);
        mModel.draw(canvas);
        canvas.restore();
    }

    /**
     * Returns an offset in model units for a given scale. A scaled model smaller than the view is
     * centred: view 1000, model 500 and scale 1 give 250. Otherwise the offset is clamped between
     * gap / scale and 0, so model 2000 allows -1000 to 0 and no empty margin shows.
     */
    private Point validOffset(float offsetX, float offsetY, float scale) {
        final Point p = new Point(0, 0);
        float hGap = dWidth - mModel.getWidth() * scale;
        float vGap = dHeight - mModel.getHeight() * scale;
        if (hGap > 0) {
            p.x = (int) (hGap / 2f / scale);
        }
        else p.x = (int) Math.min(0f, Math.max(offsetX, hGap / scale));

        if (vGap > 0) {
            p.y = (int) (vGap / 2f / scale);
        }
        else p.y = (int) Math.min(0f, Math.max(offsetY, vGap / scale));

        return p;
    }

    private void updateXY() {
        Point p = validOffset(offsetX, offsetY, scale);
        offsetX = p.x;
        offsetY = p.y;
    }

    /**
     * Animates back to the minimum scale and clears the model's selection at once, without waiting
     * for the animation.
     */
    public void unzoom() {
        zoomMaxToPointAnim(dWidth / 2f,
                dHeight / 2f, true);

        mModel.clearSelection();
    }

    public void zoomMaxToPoint(float x, float y) {
        zoomMaxToPointAnim(x, y, false);
    }

    /**
     * Animates scale and offsets over 500 ms. The target offset dWidth / (2s) - x puts model point
     * x at the centre of the view at scale s, and validOffset then clamps it. When min is true the
     * smaller scale limit is the target; otherwise the larger one is.
     */
    @SuppressWarnings("deprecation")
    private void zoomMaxToPointAnim(final float x, final float y, boolean min) {
        final float s;
        if (min)
            s = Math.min(minScale, maxScale);
        else
            s = Math.max(minScale, maxScale);

        final Point p = validOffset(-(x * s - dWidth / 2f) / s,
                -(y * s - dHeight / 2f) / s, s);

        final float newOffsetX = p.x;
        final float newOffsetY = p.y;

        final PropertyValuesHolder x1 = PropertyValuesHolder.ofInt("offsetX",
                offsetX, Math.round(newOffsetX));
        final PropertyValuesHolder y2 = PropertyValuesHolder.ofInt("offsetY",
                offsetY, Math.round(newOffsetY));
        final PropertyValuesHolder s3 = PropertyValuesHolder.ofFloat("scale",
                scale, s);

        // Ticks start before the animator so every frame is redrawn. ObjectAnimator reaches
        // setOffsetX, setOffsetY and setScale through these property names, and setScale clamps
        // each animated value.
        startAnimation();

        final ObjectAnimator objectAnimator = ObjectAnimator
                .ofPropertyValuesHolder(this, s3, x1, y2);
        // Kept so the end listener can tell whether the finishing animator is still the latest; a
        // newer zoom replaces it.
        mZoomAnimator = objectAnimator;

        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(
                    final Animator animation) {

            }

            @Override
            public void onAnimationRepeat(
                    final Animator animation) {

            }

            @Override
            public void onAnimationEnd(
                    final Animator animation) {
                // Stops the redraw ticks once the latest animation's values reach their targets.
                if (animation == mZoomAnimator) {
                    mZoomAnimator = null;
                    stopAnimation();
                }
            }

            @Override
            public void onAnimationCancel(
                    final Animator animation) {

            }
        });
        objectAnimator.setDuration(500).start();
    }

    @SuppressWarnings("deprecation")
    private void startAnimation() {
        SystemClock.uptimeMillis();
        mHandler.removeCallbacks(mTick);
        mHandler.post(mTick);
    }

    private void stopAnimation() {
        mHandler.removeCallbacks(mTick);
    }

    @Override
    public void invalidateSeatingChart(SeatingChartModel seatingChart) {
        invalidate();
    }
}
