/*
 * Binds show summaries to poster views in a list whose header and footer views come from a
 * supplier, and supplies a decoration and span sizes for a two-column grid where header and footer
 * rows span both columns. updateShows appends each new batch or clears the list when given none,
 * and taps reach the listener.
 */
package com.brironex.BriroNex.activity

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brironex.BriroNex.extensions.px
import com.brironex.data.ShowSummary
import com.brironex.ui.view.recyclerview.HeaderFooterAdapter
import com.brironex.ui.view.showposter.ShowPosterView

class ShowPosterAdapter(
    private val context: Context,
    shows: List<ShowSummary>,
    private val headerFooterSupplier: HeaderFooterSupplier,
    private val textColor: PrimaryTextColor,
    val listener: ListListener
) : HeaderFooterAdapter<ShowSummary>(shows) {
    
    interface ListListener {
        fun onSelectShow(show: ShowSummary, position: Int)
    }

    private inner class ShowPosterViewHolder(val view: ShowPosterView) : RecyclerView.ViewHolder(view)

    override fun getHeaderView(parent: ViewGroup): View? {
        return headerFooterSupplier.getHeaderView(parent)
    }

    override fun getFooterView(parent: ViewGroup): View? {
        return headerFooterSupplier.getFooterView(parent)
    }

    override fun onCreateViewHolderInternal(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ShowPosterViewHolder(ShowPosterView(context))
    }

    override fun onBindViewHolderInternal(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {
        if (holder is ShowPosterViewHolder) {
            val show = mItems[position]
            holder.view.configureForShow(show)
            holder.view.setOnClickListener {
                // Captures position at bind time, so if items shift without a rebind the listener
                // receives the old position.
                listener.onSelectShow(show, position)
            }
            holder.view.setPrimaryTextColor(textColor.getPrimaryTextColor())
        }
    }

    override fun onItemClear(holder: RecyclerView.ViewHolder?, isActive: Boolean) {}
    override fun onItemStartDrag(holder: RecyclerView.ViewHolder?) {}

    /**
     * An empty list clears everything; a non-empty one is appended after the existing items and
     * never replaces them, so callers must call clearItems before loading a fresh set.
     */
    fun updateShows(shows: List<ShowSummary>) {
        if (shows.isEmpty()) {
            setItems(shows)
        } else {
            insertItems(mItems.size, shows)
        }
    }

    fun clearItems() = setItems(emptyList())

    inner class ItemDecoration : RecyclerView.ItemDecoration() {
        private val halfMargin = 6.px
        private val fullMargin = 12.px
        private val bottomMargin = 18.px

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            // Header and footer rows get fullMargin on both sides and no bottom margin.
            if (isHeaderPosition(position) || isFooterPosition(position)) {
                outRect[fullMargin, 0, fullMargin] = 0
            } else {
                // Alternates by adapter position: position 4 gets halfMargin on both sides,
                // position 5 gets fullMargin on the left and none on the right; both get
                // bottomMargin.
                if (position % 2 == 0) {
                    outRect[halfMargin, 0, halfMargin] = bottomMargin
                } else {
                    outRect[fullMargin, 0, 0] = bottomMargin
                }
            }
        }
    }

    /**
     * Returns a new instance on each read, so adding it twice to a RecyclerView stacks two
     * decorations.
     */
    val itemDecoration: ItemDecoration
        get() = ItemDecoration()

    fun getSpanSize(position: Int): Int {
        return if (isFooterPosition(position) || isHeaderPosition(position)) {
            2
        } else {
            1
        }
    }

    interface HeaderFooterSupplier {
        fun getHeaderView(parent: ViewGroup?): View?
        fun getFooterView(parent: ViewGroup?): View?
    }

}
