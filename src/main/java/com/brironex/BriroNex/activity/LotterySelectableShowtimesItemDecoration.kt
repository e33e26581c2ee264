/*
 * Sets spacing around each item of the lottery showtime grid, based on the layout position the
 * adapter reports for that item. Headers get the full gutter on both sides and a top margin. Left
 * and right showtime cells get the gutter on their outer side and a half gap on their inner side
 * and vertically. Two neighbouring cells therefore add up to one full gap. If the list's adapter
 * is of another type, the offsets stay as super left them.
 */
package com.brironex.BriroNex.activity

import android.content.res.Resources
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.brironex.BriroNex.R
import com.brironex.BriroNex.adapter.LotterySelectableShowtimesAdapter

class LotterySelectableShowtimesItemDecoration(resources: Resources) : RecyclerView.ItemDecoration() {

    private val marginAboveHeader: Int
    private val halfMarginBetweenShowtimes: Int
    private val gutterMargin: Int

    init {
        // Both values come from margin4. If margin4 resolved to 8px, a left cell's right offset
        // (8) plus the right cell's left offset (8) would give 16px between columns, and the same
        // 16px between rows.
        marginAboveHeader = resources.getDimensionPixelSize(R.dimen.margin4)
        halfMarginBetweenShowtimes = resources.getDimensionPixelSize(R.dimen.margin4)
        gutterMargin = resources.getDimensionPixelSize(R.dimen.margin10)
    }

    /**************************************************************************/
    // region ItemDecoration
    /**************************************************************************/

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        // Returns RecyclerView.NO_POSITION (-1) for a view that is being removed, and that value
        // is passed to getLayoutPosition as is.
        val position = parent.getChildAdapterPosition(view)
        val adapter = parent.adapter as? LotterySelectableShowtimesAdapter
        adapter?.let {

            when (adapter.getLayoutPosition(position)) {
                // Only a header at adapter position 0 gets double the top margin. A header sets no
                // bottom offset, so the space below it comes from the next showtime's top half
                // margin.
                LotterySelectableShowtimesAdapter.LayoutPosition.HEADER -> outRect.set(
                    gutterMargin,
                    if (position == 0) marginAboveHeader * 2 else marginAboveHeader,
                    gutterMargin,
                    0
                )

                LotterySelectableShowtimesAdapter.LayoutPosition.LEFT_SHOWTIME ->
                    outRect.set(
                        gutterMargin,
                        halfMarginBetweenShowtimes,
                        halfMarginBetweenShowtimes,
                        halfMarginBetweenShowtimes
                    )

                LotterySelectableShowtimesAdapter.LayoutPosition.RIGHT_SHOWTIME ->
                    outRect.set(
                        halfMarginBetweenShowtimes,
                        halfMarginBetweenShowtimes,
                        gutterMargin,
                        halfMarginBetweenShowtimes
                    )
            }
        }
    }

    // endregion
}
