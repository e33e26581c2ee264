/*
 * Draws a seating chart from an SVG and keeps a map from seat id to each seat's rectangle in chart
 * units. selectSeats fills a list of highlighted seats from the ids it is given, and draw paints
 * those rectangles over the rendered SVG. clearSelection empties the list. onTouch turns a view
 * point into chart units and finds the seat under it.
 */
package com.brironex.seatingchart.model.svg;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.brironex.data.hold.SeatsInfo;
import com.brironex.seatingchart.model.SeatingChartModel;
import com.caverock.androidsvg.SVG;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A seating chart drawn from an SVG file, with the seats' rectangles keyed by seat id.
 */
public class TTSVG extends SeatingChartModel {
    private final SVG mSvg;
    private final Map<String, SVGBlock> mBlocks;
    private final List<SVGBlock> mSelected = new ArrayList<>();
    private final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TTSVG(String url, SVG svg, Map<String, SVGBlock> blocks) {
        super(url);
        mSvg = svg;
        mBlocks = blocks;
        // The top byte 0x80 is the alpha, about half opaque, so the seat under a highlight stays
        // visible.
        mSelectedPaint.setColor(0x802679B5);
    }

    @Override
    public float getWidth() {
        RectF viewBox = mSvg.getDocumentViewBox();
        // A positive document width wins; otherwise the viewBox width is used when there is one.
        // For example, width 0 with viewBox 0 0 800 600 gives 800.
        return mSvg.getDocumentWidth() > 0 || viewBox == null ? mSvg.getDocumentWidth() : viewBox.width();
    }

    @Override
    public float getHeight() {
        RectF viewBox = mSvg.getDocumentViewBox();
        return mSvg.getDocumentHeight() > 0 || viewBox == null ? mSvg.getDocumentHeight() : viewBox.height();
    }

    /**
     * The narrowest seat; with no seats the whole chart counts as one.
     */
    @Override
    public float getSeatWidth() {
        // Starting from the chart width caps the result: seats 20 and 24 wide in an 800-wide chart
        // give 20.
        float width = getWidth();
        for (SVGBlock block : mBlocks.values()) {
            width = Math.min(width, block.getBounds().width());
        }
        return width;
    }

    @Override
    public void draw(Canvas canvas) {
        // Highlights are painted after the SVG so they sit on top of it.
        mSvg.renderToCanvas(canvas);
        for (SVGBlock block : mSelected) {
            canvas.drawRect(block.getBounds(), mSelectedPaint);
        }
    }

    /**
     * The seat under a point of the view; the point is divided by the scale to reach chart units.
     */
    public SVGBlock onTouch(PointF point, float scale) {
        for (SVGBlock block : mBlocks.values()) {
            // Only the scale is undone, not any offset, so the point must already be measured from
            // the chart's origin: scale 2 turns (100, 60) into (50, 30). The first matching
            // rectangle in the map's value order wins.
            if (block.getBounds().contains(point.x / scale, point.y / scale)) {
                return block;
            }
        }
        return null;
    }

    @Override
    public PointF selectSeats(SeatsInfo seatsInfo) {
        mSelected.clear();
        RectF area = new RectF();
        for (String seat : seatsInfo.getSeats()) {
            SVGBlock block = mBlocks.get(seat);
            if (block != null) {
                mSelected.add(block);
                // This starts from an empty RectF, which union replaces with the first rectangle.
                // Seats at (10,10,20,20) and (30,10,40,20) give (10,10,40,20), centre (25, 15).
                // Ids that are not in the map are skipped.
                area.union(block.getBounds());
            }
        }
        invalidateSelf();
        // Null when none of the ids was found.
        return mSelected.isEmpty() ? null : new PointF(area.centerX(), area.centerY());
    }

    @Override
    public void clearSelection() {
        mSelected.clear();
        invalidateSelf();
    }
}
