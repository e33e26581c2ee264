/*
 * Draws the marker for one unselected price point on the slider's canvas. A promo point is drawn
 * as a star glyph from a string resource, and any other point as a filled circle. One anti-aliased
 * paint in the point's color serves both cases.
 */
package com.brironex.ui.view.pricerangeslider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.brironex.BriroNex.R;

public class PriceRangeDot
{
	private Paint mFillPaint;
	private float mRadius;
	private boolean mHasPromo;
	private int mColor;

	PriceRangeDot(float radius, int color, boolean hasPromo)
	{
		mRadius = radius;
		mHasPromo = hasPromo;
		mColor = color;

		mFillPaint = new Paint();
		mFillPaint.setAntiAlias(true);
		mFillPaint.setColor(mColor);
	}

	void draw(Canvas canvas, float centerX, float centerY, Context context, float textSize, Typeface typeface)
	{
		if(mHasPromo) //draw star
		{
			String starText = context.getString(R.string.star_text_icon);
			mFillPaint.setTextSize(textSize);
			mFillPaint.setTypeface(typeface);
			mFillPaint.setTextAlign(Paint.Align.CENTER);
			Rect bounds = new Rect();
			mFillPaint.getTextBounds(starText, 0, starText.length(), bounds);
			// Subtracting exactCenterY of the text bounds moves the baseline so the glyph's visual
			// middle, not its baseline, sits on centerY, matching the centered circles.
			canvas.drawText(starText, centerX, centerY - bounds.exactCenterY(), mFillPaint);
		}
		else
		{
			mFillPaint.setStyle(Paint.Style.FILL);
			mFillPaint.setStrokeWidth(0.0f);
			canvas.drawCircle(centerX, centerY, mRadius, mFillPaint);
		}
	}
}
