package com.brironex.ui.view.recyclerview

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The same gap on every side of each cell: [horizontal] left and right, [vertical] top and bottom. */
class SameSpacingItemDecoration(
    private val applyHorizontal: Boolean,
    private val applyVertical: Boolean,
    private val horizontal: Int,
    private val vertical: Int
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (applyHorizontal) outRect.set(horizontal, outRect.top, horizontal, outRect.bottom)
        if (applyVertical) outRect.set(outRect.left, vertical, outRect.right, vertical)
    }
}
