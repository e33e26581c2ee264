/*
 * Draws one thumb of a price range slider as two circles of the same radius at a given centre:
 * first a fill in the caller's colour, then an outline ring over it. isTouched is package-visible
 * state for the slider to set; draw does not read it.
 */
package com.brironex.ui.view.pricerangeslider;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A slider thumb: a filled circle with an outline ring; isTouched is set while it is dragged.
 */
public class PriceRangeThumb
{
	boolean isTouched;
	private float mRadius;
	private Paint mFillPaint;
	private Paint mOutlinePaint;

	PriceRangeThumb(float radius, float outlineSize, int outlineColor)
	{
		mRadius = radius;

		mFillPaint = new Paint();
		mFillPaint.setAntiAlias(true);
		mFillPaint.setStyle(Paint.Style.FILL);

		mOutlinePaint = new Paint();
		mOutlinePaint.setAntiAlias(true);
		mOutlinePaint.setStyle(Paint.Style.STROKE);
		mOutlinePaint.setStrokeWidth(outlineSize);
		mOutlinePaint.setColor(outlineColor);
	}

	void draw(Canvas canvas, int color, float centerX, float centerY)
	{
		// Only the fill colour changes per call; the outline keeps the colour given to the
		// constructor.
		mFillPaint.setColor(color);
		canvas.drawCircle(centerX, centerY, mRadius, mFillPaint);
		canvas.drawCircle(centerX, centerY, mRadius, mOutlinePaint);
	}
}
