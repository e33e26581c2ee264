package com.brironex.ui.view.pricerangeslider;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * This object handles the drawing methods for the price range track.
 */
public class PriceRangeTrack {
    private float mHeight;
    private Paint mPaintInsideRange;
    private Paint mPaintOutsideRange;

    /**
     * PriceRangeTrack constructor
     * @param height height of the track in pixels
     * @param colorInsideRange color of the track section inside price range
     * @param colorOutsideRange color of the track section outside of price range
     */
    PriceRangeTrack(float height, int colorInsideRange, int colorOutsideRange) {
        mHeight = height;

        mPaintInsideRange = new Paint();
        mPaintInsideRange.setAntiAlias(true);
        mPaintInsideRange.setColor(colorInsideRange);
        mPaintInsideRange.setStyle(Paint.Style.FILL);

        mPaintOutsideRange = new Paint();
        mPaintOutsideRange.setAntiAlias(true);
        mPaintOutsideRange.setColor(colorOutsideRange);
        mPaintOutsideRange.setStyle(Paint.Style.FILL);
    }

    /**
     * Draw the track and margins on a canvas
     * @param canvas canvas to draw on
     * @param trackWidth track width
     * @param trackVerticalPosition vertical position of the track
     * @param trackStartX horizontal starting position of the track (inside range)
     * @param trackEndX horizontal ending position of the track (inside range)
     * @param drawInsideTrack indicate if the track should be colored inside range (otherwise outside)
     */
    void draw(Canvas canvas, int trackWidth, float trackVerticalPosition, float trackStartX, float trackEndX, boolean drawInsideTrack) {
        // Example: width 300, start 50, end 200 gives outside 0-50, middle 50-200, outside
        // 200-300.
        canvas.drawRect(0, trackVerticalPosition, trackStartX, trackVerticalPosition + mHeight, mPaintOutsideRange);
        // When drawInsideTrack is false, the whole track uses the outside colour.
        canvas.drawRect(trackStartX, trackVerticalPosition, trackEndX, trackVerticalPosition + mHeight, drawInsideTrack ? mPaintInsideRange : mPaintOutsideRange);
        canvas.drawRect (trackEndX, trackVerticalPosition, trackWidth, trackVerticalPosition + mHeight, mPaintOutsideRange);
    }
}
