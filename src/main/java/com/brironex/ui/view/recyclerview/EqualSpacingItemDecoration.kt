/*
 * Computes per-cell offsets for a RecyclerView grid so the columns share the horizontal gap
 * equally. For a HeaderFooterAdapter, positions are shifted down by one so the first item is
 * column 0, and the header and footer get no offsets.
 */
package com.brironex.ui.view.recyclerview

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Even gaps between the cells of a list or grid of [spanCount] columns: [spacing] across,
 * [dividerHeight] down. A header or footer of a [HeaderFooterAdapter] gets none. [rotated] swaps
 * the two gaps.
 */
class EqualSpacingItemDecoration(
    private val spanCount: Int,
    private val rotated: Boolean,
    private val includeEdge: Boolean,
    private val removeOuterMargins: Boolean,
    private val spacing: Int,
    private val dividerHeight: Int
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        var position = parent.getChildAdapterPosition(view)
        val adapter = parent.adapter ?: return
        if (position == RecyclerView.NO_POSITION) return
        var count = adapter.itemCount
        if (adapter is HeaderFooterAdapter<*>) {
            if (adapter.isHeaderPosition(position) || adapter.isFooterPosition(position)) return
            position -= 1
            count = adapter.realItemCount
        }
        val across = if (rotated) dividerHeight else spacing
        val down = if (rotated) spacing else dividerHeight
        val column = position % spanCount
        if (includeEdge) {
            // With edges, column c of n gets left = s - c*s/n and right = (c+1)*s/n. For s=12, n=3
            // that gives 12/4, 8/8 and 4/12, so every gap and both edges total 12.
            outRect.left = across - column * across / spanCount
            outRect.right = (column + 1) * across / spanCount
        } else {
            outRect.left = column * across / spanCount
            outRect.right = across - (column + 1) * across / spanCount
        }
        val firstRow = position < spanCount
        // The first position in the last row is count-1 - (count-1)%span. With count 7 and span 3
        // that is 6, so only position 6 is in the last row.
        val lastRow = position >= count - (count - 1) % spanCount - 1
        outRect.top = if (firstRow && removeOuterMargins) 0 else down
        if (lastRow && !removeOuterMargins) outRect.bottom = down
    }
}
