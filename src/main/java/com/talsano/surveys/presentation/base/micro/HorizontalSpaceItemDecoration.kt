/*
 * Spaces items in a horizontal RecyclerView by giving each inner side half the spacing, so
 * neighbours end up a full spacing apart and the list's outer edges get none.
 */
package com.talsano.surveys.presentation.base.micro

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.talsano.surveys.utils.setEnd
import com.talsano.surveys.utils.setStart

internal class HorizontalSpaceItemDecoration(private val itemSpacingPx: Int) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        val isFirst = position == 0
        val isLast = position == state.itemCount - 1

        // Integer division rounds down: spacing 16 gives 8 per side and gaps of 16, while 15 gives
        // 7 per side and gaps of 14.
        val halfSpacingPx = itemSpacingPx / 2
        val start = if (isFirst) 0 else halfSpacingPx
        val end = if (isLast) 0 else halfSpacingPx

        val isRtl = parent.layoutDirection == View.LAYOUT_DIRECTION_RTL

        outRect.setStart(start, isRtl)
        outRect.setEnd(end, isRtl)
        outRect.top = 0
        outRect.bottom = 0
    }
}
