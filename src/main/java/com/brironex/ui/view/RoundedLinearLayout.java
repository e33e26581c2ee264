/*
 * Clips a LinearLayout's drawing to a rounded rectangle whose radius comes from the radius
 * attribute or from setCornersRadius. Each draw first renders the whole view into a new offscreen
 * ARGB bitmap. It then erases the pixels outside the rounded rectangle with a cached alpha mask
 * and copies the result to the real canvas. mInvalidateMask marks when the size or radius has
 * changed, so the mask is rebuilt.
 */
package com.brironex.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.brironex.BriroNex.R;

public class RoundedLinearLayout extends LinearLayout
{

    public Paint mMaskPaint;
    public Paint mPaint;
    public Bitmap mMaskBitmap;

    public float mRadius = 0f;
    /**
     * True whenever the cached mask may not match the current size or radius; createMask resets
     * it.
     */
    public boolean mInvalidateMask = true;

    public RoundedLinearLayout(Context context) {
        super(context);

        init();
    }

    public RoundedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BriroNex);
        try {
            mRadius = a.getDimension(R.styleable.BriroNex_radius, 0f);
        } finally {
            a.recycle();
        }

        init();
    }

    public final void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMaskPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // Lets draw run even when the layout has no background.
        setWillNotDraw(false);
    }

    public void setCornersRadius(float radius) {
        mRadius = radius;
        // This only flags the mask and does not invalidate, so the new radius appears on the next
        // redraw.
        mInvalidateMask = true;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mInvalidateMask = true;
    }

    @Override
    public void draw(Canvas canvas) {
        // A new bitmap matching the canvas size is allocated on every draw.
        Bitmap offscreenBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas offscreenCanvas = new Canvas(offscreenBitmap);

        super.draw(offscreenCanvas);

        // The mask is built at the canvas size, so it lines up with the offscreen bitmap.
        if (mMaskBitmap == null || mInvalidateMask) {
            mMaskBitmap = createMask(canvas.getWidth(), canvas.getHeight());
        }
        // With the CLEAR mode, the offscreen pixels under the mask's opaque area are erased.
        offscreenCanvas.drawBitmap(mMaskBitmap, 0f, 0f, mMaskPaint);
        canvas.drawBitmap(offscreenBitmap, 0f, 0f, mPaint);
    }

    public final Bitmap createMask(int width, int height) {
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas(mask);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xffffffff);
        // The whole mask is filled opaque, then the rounded rectangle is punched out with CLEAR,
        // leaving only the corners opaque.
        canvas.drawRect(0, 0, width, height, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawRoundRect(new RectF(0, 0, width, height), mRadius, mRadius, paint);
        // Clearing the flag here lets draw reuse this mask until the size or radius changes.
        mInvalidateMask = false;
        return mask;
    }
}
