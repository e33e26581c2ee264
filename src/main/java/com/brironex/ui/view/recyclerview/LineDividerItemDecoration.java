/*
 * Draws a horizontal divider over the bottom edge of each row currently attached to a
 * RecyclerView, after the rows themselves have been drawn. Every divider spans from the list's
 * left padding plus an extra left inset to the list's right padding edge. Each divider lies inside
 * the row's bottom margin and ends exactly at that margin's bottom.
 */
package com.brironex.ui.view.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brironex.BriroNex.R;

public class LineDividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable mDivider;
    private int mLeftPadding;

    public LineDividerItemDecoration(Context context, int leftPadding) {
        mDivider = ContextCompat.getDrawable(context, R.drawable.line_separator);
        mLeftPadding = leftPadding;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int itemHorizontalPosition = mLeftPadding + parent.getPaddingLeft();
        // This is a right-edge coordinate rather than a width, because it is passed as the right
        // bound of the drawable.
        int overallRowWidth = parent.getWidth() - parent.getPaddingRight();

        int numRows = parent.getChildCount();

        for (int i = 0; i < numRows; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // draw line underneath row
            int currentRowYPos = child.getBottom() + params.bottomMargin;
            // The line is placed upward from the bottom of the margin, so it is as tall as the
            // drawable's intrinsic height; for example, a row bottom of 200, a margin of 0 and a
            // 1px drawable give bounds from 199 to 200.
            int top = currentRowYPos - mDivider.getIntrinsicHeight();
            int bottom = currentRowYPos;
            mDivider.setBounds(itemHorizontalPosition,top,overallRowWidth,bottom);
            mDivider.draw(c);
        }
    }
}
