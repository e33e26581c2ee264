/*
 * Shows an image that is first scaled to fit the view and centred, then zoomed by pinching and
 * moved by dragging. Both gestures change one Matrix, which is handed to the view as its image
 * matrix. Each touch event goes to the scale detector first, and its listener scales the matrix
 * about the fingers' focus. A move that comes while no pinch is in progress pans the image by the
 * distance since the previous event. A new drawable or a new view size fits the image again,
 * replacing any zoom and pan.
 */
package com.brironex.seatingchart;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that starts fitted to its size and is pinched to zoom and dragged to pan.
 */
public class TouchImageView extends AppCompatImageView {
    private final Matrix mMatrix = new Matrix();
    private final PointF mLast = new PointF();
    private final ScaleGestureDetector mScaleDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type is needed for setImageMatrix to take effect; with any other type
        // the view places the image itself.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the previous scale event, so successive calls
                // compound: 1.1 and then 1.1 gives about 1.21.
                mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(mMatrix);
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Field initializers run only after the superclass constructor returns, so a call made
        // from that constructor finds mMatrix null. Fitting is skipped then, and onSizeChanged
        // fits the image once the view has a size.
        if (mMatrix != null) {
            fitImage(getWidth(), getHeight());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage(w, h);
    }

    private void fitImage(int w, int h) {
        Drawable drawable = getDrawable();
        if (drawable != null && w > 0 && h > 0) {
            // setRectToRect replaces the whole matrix, which drops any zoom and pan. CENTER keeps
            // the aspect ratio: a 2000 x 1000 image in a 1000 x 1000 view is scaled by 0.5 to 1000
            // x 500 and moved down 250 pixels.
            mMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
            setImageMatrix(mMatrix);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        // Skipping moves during a pinch keeps the fingers' motion from both scaling and panning
        // the image.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !mScaleDetector.isInProgress()) {
            mMatrix.postTranslate(event.getX() - mLast.x, event.getY() - mLast.y);
            setImageMatrix(mMatrix);
        }
        // This is set on every event, including the first down, so the first move pans by the
        // distance from where the finger touched.
        mLast.set(event.getX(), event.getY());
        // Returning true claims the gesture, so the view keeps getting the move events that follow
        // a down.
        return true;
    }
}
