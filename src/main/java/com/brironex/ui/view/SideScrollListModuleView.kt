/*
 * Shows a titled, horizontally scrolling row of show posters built from a ProductList.
 * setProductList and setContentModule both funnel into setUpShowList, which builds the item list,
 * resets the spacing decoration, hands everything to the inner adapter in one AdapterDisplayInfo,
 * and styles the header. A list that can be expanded gets a trailing ProductList tile and a
 * clickable header. Poster size comes from the caller, or is computed from the root view width at
 * the first pre-draw. Clicks on posters and on the header reach the Listener together with the
 * stored modulePosition.
 */
package com.brironex.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brironex.BriroNex.R
import com.brironex.BriroNex.databinding.ViewShowScrollListModuleBinding
import com.brironex.BriroNex.extensions.getPx
import com.brironex.data.ShowSummary
import com.brironex.data.contentful.DiscoverItem
import com.brironex.data.contentful.ProductList
import com.brironex.ui.view.showposter.ShowPosterView
import com.brironex.ui.view.showposter.getPosterFeaturesCount
import kotlin.math.ceil
import kotlin.math.max

class SideScrollListModuleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : LinearLayout(context, attrs, defStyle) {

    interface Listener {
        fun onShowImageSelected(showId: Int, posterContent: ShowSummary, position: Int?, modulePosition: Int)
        fun onDiscoverListSelected(productList: ProductList, modulePosition: Int)
    }

    /**
     * Inflated with attachToRoot true, so the bound layout becomes this LinearLayout's child.
     */
    private val binding = ViewShowScrollListModuleBinding.inflate(LayoutInflater.from(context), this, true)
    private val adapter = ShowPosterModuleAdapter(context)
    /**
     * Stays -1 until setUpShowList runs; the adapter reads it when a click happens, so callbacks
     * carry the position from the latest setup.
     */
    private var modulePosition: Int = -1

    var listener: Listener? = null
        set(value) {
            // Forwarded to the adapter so poster clicks and header clicks reach the same listener.
            field = value
            adapter.listener = value
        }

    var textColor: Int = Color.WHITE

    /**
     * Gives the first item a full margin on its left and the last a full margin on its right.
     * Every inner gap is two half margins. numOfItems must equal the adapter's item count, or the
     * wrong child gets the trailing margin. With one item, position 0 matches the first branch, so
     * its right side gets only the half margin.
     */
    private class ScrollItemDecoration(context: Context, private val numOfItems: Int) : RecyclerView.ItemDecoration() {
        private val halfWidth = context.resources.getDimensionPixelSize(R.dimen.margin6)
        private val fullWidth = context.resources.getDimensionPixelSize(R.dimen.margin12)

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)

            when (parent.getChildAdapterPosition(view)) {
                0 -> outRect.set(fullWidth, 0, halfWidth, 0)
                numOfItems - 1 -> outRect.set(halfWidth, 0, fullWidth, 0)
                else -> outRect.set(halfWidth, 0, halfWidth, 0)
            }
        }
    }

    /**
     * Bundles the items with their display options, so they are swapped with a single assignment
     * and a single refresh.
     */
    private class AdapterDisplayInfo(
            val items: List<Any>,
            val showOnlyRushLottery: Boolean,
            val maxFeatureCount: Int,
    )

    private inner class ShowPosterModuleAdapter(private val context: Context) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        var listener: Listener? = null

        var posterDimen: Pair<Int, Int> = 0 to 0
            set(value) {
                field = value
                // Rebinds every visible poster, because each bind copies posterDimen into its
                // view.
                notifyDataSetChanged()
            }

        var displayInfo: AdapterDisplayInfo? = null
            set(value) {
                field = value
                value?.let { notifyDataSetChanged() }
            }

        inner class ShowPosterViewHolder(val view: ShowPosterView) : RecyclerView.ViewHolder(view)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return ShowPosterViewHolder(ShowPosterView(context))
        }

        override fun getItemCount(): Int {
            val items = displayInfo?.items ?: return 0
            return items.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Returns early when there is no data to bind.
            if (holder !is ShowPosterViewHolder) return
            val wrapper = (displayInfo ?: return)
            val item = wrapper.items[position]
            holder.view.posterDimensions = posterDimen
            when (item) {
                is ShowSummary -> holder.view.configureForShow(item, wrapper.showOnlyRushLottery, wrapper.maxFeatureCount)
                is ProductList -> {
                    holder.view.configureForShowList(item.title)
                }
            }
            // Set again on every bind, so a recycled holder's click uses this item and this
            // position.
            holder.view.setOnClickListener {
                when (item) {
                    is ShowSummary -> listener?.onShowImageSelected(item.id, item, position, modulePosition)
                    is ProductList -> listener?.onDiscoverListSelected(item, modulePosition)
                }
            }
        }
    }

    /**
     * Acts only when no size was passed in. It waits until the window's root view has a width,
     * then removes itself so it runs once. Returning true lets the frame draw while it waits.
     */
    private fun setPosterSizeIfNeeded(posterSize: Pair<Int, Int>?) {
        if (posterSize == null) {
            binding.mainContent.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    if (rootView.width > 0) {
                        binding.mainContent.viewTreeObserver.removeOnPreDrawListener(this)
                        adapter.posterDimen = calculateSinglePosterSize(rootView.width)
                    }
                    return true
                }
            })
        }
    }

    private fun setUpShowList(productList: ProductList, isUserSpecificList: Boolean, posterSize: Pair<Int, Int>?, modulePosition: Int) {
        this.modulePosition = modulePosition

        binding.listTitle.text = productList.title

        val posters = getPosterList(isUserSpecificList, productList)

        // Only ShowSummary items count, so the ProductList tile is skipped; an empty list gives 0.
        // The adapter lays out every poster for the largest count.
        val maxFeatureCount = posters.fold(0) { acc, e ->
            if (e is ShowSummary) max(acc, e.getPosterFeaturesCount(!productList.showOnlyRushLotteryPrice)) else acc
        }
        val decoration = ScrollItemDecoration(context, posters.size)

        // A recycled module would otherwise stack a second set of offsets; this assumes the only
        // decoration sits at index 0.
        if (binding.showPosterRecyclerView.itemDecorationCount > 0) {
            binding.showPosterRecyclerView.removeItemDecorationAt(0)
        }
        binding.showPosterRecyclerView.addItemDecoration(decoration)

        adapter.displayInfo = AdapterDisplayInfo(
            posters,
            productList.showOnlyRushLotteryPrice,
            maxFeatureCount)

        // Falls back to 0 to 0 until the pre-draw listener fills in the computed size.
        adapter.posterDimen = posterSize ?: (0 to 0)
        setPosterSizeIfNeeded(posterSize)

        binding.mainContent.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
        binding.listTitle.setTextColor(ContextCompat.getColor(context, R.color.white))
        binding.listTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        binding.topTextContainer.contentDescription = context.getString(
            R.string.show_poster_scroll_list_header_content_desc, productList.title, productList.description)
        // Only expandable lists make the header open the full list; otherwise the click handler is
        // cleared, so a reused view keeps no stale one.
        if (isUserSpecificList) {
            binding.topTextContainer.setOnClickListener {
                listener?.onDiscoverListSelected(productList, modulePosition)
            }
            binding.topTextContainer.addCustomAccessibilityDoubleTapSpeech(context.getString(R.string.accessibility_open_show))
            binding.openList.visibility = View.VISIBLE
        } else {
            binding.openList.visibility = View.INVISIBLE
            binding.topTextContainer.setOnClickListener(null)
        }
    }

    /**
     * Example: 12 shows on an expandable list give the first 5 shows plus the ProductList tile, 6
     * items in all; otherwise every show is used.
     */
    private fun getPosterList(isUserSpecificList: Boolean, productList: ProductList): List<Any> {
        val numShows = if (isUserSpecificList) POSTER_COUNT_WITH_MORE else productList.shows.size
        val posters = ArrayList<Any>()
        posters.addAll(productList.shows.take(numShows))
        if (isUserSpecificList) {
            posters.add(productList)
        }
        return posters
    }

    fun setProductList(posterList: DiscoverItem.PosterList, posterSize: Pair<Int, Int>?, modulePosition: Int) {
        // Expandable when the list reports more products than it has loaded.
        setUpShowList(posterList.productList, posterList.productList.totalProductCount > posterList.productList.shows.size, posterSize, modulePosition)
    }

    fun setContentModule(productList: ProductList, posterSize: Pair<Int, Int>? = null, modulePosition: Int = -1) {
        // Expandable when there are more than 5 shows, so the row is capped at 5 plus the tile.
        setUpShowList(productList, productList.shows.size > NUM_SHOWS_FOR_EXPANDABLE_LIST, posterSize, modulePosition)
    }

    /**
     * Lets several rows reuse poster views from a single pool.
     */
    fun setRecycledViewPool(pool: RecyclerView.RecycledViewPool) {
        binding.showPosterRecyclerView.setRecycledViewPool(pool)
    }

    init {
        binding.showPosterRecyclerView.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // Qualified because a bare adapter inside apply would mean the RecyclerView's own
            // property.
            adapter = this@SideScrollListModuleView.adapter
        }
    }

    companion object {
        private const val NUM_SHOWS_FOR_EXPANDABLE_LIST = 5
        private const val POSTER_COUNT_WITH_MORE = NUM_SHOWS_FOR_EXPANDABLE_LIST
        /**
         * Fits 2.5 posters across the width, after subtracting ceil(2.5) = 3 gaps of 12. Example:
         * if width is 1080 and getPx(12) returns 36, the width is (1080 − 108) / 2.5 = 388.8,
         * rounded to 389. The height is 389 × 1.5 = 583.5, rounded to 584. Math.round on a Double
         * gives a Long, hence toInt.
         */
        fun calculateSinglePosterSize(width: Int): Pair<Int, Int> {
            val itemDecorationWidthPx = getPx(12).toDouble()
            val numItems = 2.5
            if (width == 0) return 0 to 0
            val widthPx = Math.round((width - (itemDecorationWidthPx * ceil(numItems))).toFloat() / numItems)
            val heightPx = Math.round(widthPx * 1.5)
            return widthPx.toInt() to heightPx.toInt()
        }
    }
}
