/*
 * Draws a filled circle with an optional ring and text centered in it. setBounds sets the text
 * size from the height and measures the text again; draw uses that measure to center the string.
 * The color, stroke and typeface setters change the paints and ask for a redraw. The center and
 * radius of the circle come from the canvas size, not from the bounds.
 */
package com.brironex.ui.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public class TextCircleDrawable extends Drawable {

	private String mText;
	private Paint mTextPaint;
	private Paint mBackgroundPaint;
	private Paint mStrokePaint;
	/**
	 * Taken off the radius so that a stroke, which is centered on its path, stays inside the
	 * filled circle; a weight of 4 gives 2.
	 */
	private float mHalfStrokeWidth = 0;
	private final Rect mTextBounds = new Rect();

	public TextCircleDrawable(String text) {
		mText = text;
		
		mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBackgroundPaint.setColor(Color.RED);
		
		mStrokePaint = new Paint();
		mStrokePaint.setStyle(Style.STROKE);
		// The ring starts with width 0 and no color, and draw skips it while the width is 0.
		mStrokePaint.setStrokeWidth(0);
		mStrokePaint.setColor(Color.TRANSPARENT);
		
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextAlign(Align.LEFT);
		
		calculateTextBounds();
	}
	
	public void setBackgroundColor(int color) {
		mBackgroundPaint.setColor(color);
		invalidateSelf();
	}
	
	public void setTextColor(int color) {
		mTextPaint.setColor(color);
		invalidateSelf();
	}
	
	public void setTypeface(Typeface tf) {
		// Only a different typeface measures the text again, because the glyph bounds used to
		// center the text depend on it.
		if (mTextPaint.getTypeface() != tf){
			mTextPaint.setTypeface(tf);
			calculateTextBounds();
		}
	}

	public void setStroke(int weight, int color) {
		mStrokePaint.setStrokeWidth(weight);
		mStrokePaint.setColor(color);
		// The float division keeps half pixels, so a weight of 5 gives 2.5.
		mHalfStrokeWidth = weight / 2f;
		invalidateSelf();
	}

	/**
	 * Measures the tight glyph bounds of the text at the current size and typeface. draw subtracts
	 * their exact center, so the glyph box, not the baseline, sits at the center of the canvas.
	 */
	private void calculateTextBounds() {
		mTextPaint.getTextBounds(mText, 0, mText.length(), mTextBounds);
		invalidateSelf();
	}
	
	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		super.setBounds(left, top, right, bottom);
		// Text size scales with the drawable's height
		mTextPaint.setTextSize(0.46f * (bottom - top));
		calculateTextBounds();
	}
	
	@Override
	public void draw(Canvas canvas) {
		canvas.drawCircle(canvas.getWidth()/2, canvas.getHeight()/2, canvas.getWidth()/2, mBackgroundPaint);
		if (mStrokePaint.getStrokeWidth() > 0){
			canvas.drawCircle(canvas.getWidth()/2, canvas.getHeight()/2, (canvas.getWidth()/2) - mHalfStrokeWidth, mStrokePaint);
		}
		// With a canvas 100 wide and a text bounds center x of 20, the text starts at x = 30; y is
		// handled the same way with the vertical center.
		canvas.drawText(mText, (canvas.getWidth()/2) - mTextBounds.exactCenterX(), (canvas.getHeight()/2) - mTextBounds.exactCenterY(), mTextPaint);
	}

	@Override
	public void setAlpha(int alpha) {
		mTextPaint.setAlpha(alpha);
		mBackgroundPaint.setAlpha(alpha);
		mStrokePaint.setAlpha(alpha);
	}

	/**
	 * Only the text paint gets the filter; the circle and the ring keep their colors.
	 */
	@Override
	public void setColorFilter(ColorFilter cf) {
		mTextPaint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

}
