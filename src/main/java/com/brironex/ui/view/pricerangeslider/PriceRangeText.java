package com.brironex.ui.view.pricerangeslider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.brironex.BriroNex.R;

/**
 * This object handles the drawing methods for the price range text.
 */
public class PriceRangeText {
    /**
     * One paint serves every label, so draw() sets its colour on each call instead of fixing it
     * here.
     */
    private Paint mPaint = new Paint();
    private boolean mHasPromo;

    /**
     * PriceRangeText constructor
     * @param textSize desired text size in pixels
     */
    PriceRangeText(float textSize, Typeface typeface, boolean hasPromo) {
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(textSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mHasPromo = hasPromo;
        if (typeface != null) {
            mPaint.setTypeface(typeface);
        }
    }

    /**
     * Draw a text on a canvas at given coordinate, with specified color
     * @param canvas canvas to draw on
     * @param text text to draw
     * @param color text color
     * @param x horizontal coordinate of the text
     * @param y vertical coordinate of the text
     */
    void draw(Canvas canvas, String text, int color, float x, float y, Context context) {
        String displayPriceString = text;
        // With a promo, the star marker resource is appended to every price label drawn.
        if (mHasPromo) {
            displayPriceString += context.getResources().getString(R.string.star_text_icon);
        }

        mPaint.setColor(color);
        canvas.drawText(displayPriceString ,x, y, mPaint);
    }

    /**
     * Measure the rendered text size in pixels
     * @param text text to measure
     * @return rendered text size in pixels (float)
     */
    float measureText(String text) {
        String displayPriceString = text;
        // With a promo, the width of one "W" glyph is reserved for the marker appended in draw(),
        // so both methods must agree on mHasPromo.
        if (mHasPromo) {
            displayPriceString += "W";
        }

        return mPaint.measureText(displayPriceString);
    }
}
