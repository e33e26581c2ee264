/*
 * Makes a GridLayoutManager give every span to a HeaderFooterAdapter's header and footer rows; all
 * other positions take one span. It keeps its own reference to the adapter for the span lookup to
 * read. That reference is refreshed when the adapter changes or the RecyclerView attaches.
 */
package com.brironex.ui.view.recyclerview

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** A grid whose header and footer rows of a [HeaderFooterAdapter] take the full width. */
class HeaderFooterGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {
    private var adapter: RecyclerView.Adapter<*>? = null

    init {
        spanSizeLookup = object : SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Any other adapter, or no adapter yet, gives every position one span.
                val headerFooter = adapter as? HeaderFooterAdapter<*> ?: return 1
                return if (headerFooter.isHeaderPosition(position) || headerFooter.isFooterPosition(position)) this@HeaderFooterGridLayoutManager.spanCount else 1
            }
        }
    }

    override fun onAdapterChanged(oldAdapter: RecyclerView.Adapter<*>?, newAdapter: RecyclerView.Adapter<*>?) {
        super.onAdapterChanged(oldAdapter, newAdapter)
        adapter = newAdapter
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        adapter = view.adapter
    }
}
