/*
 * Shows a content module's references as a two-column grid of tappable titles, keeping only links
 * and product lists that have at least one show. setContentModule builds a new grid manager and
 * adapter on each call, stores the module and its position, paints the title with a two-colour
 * gradient and sets the inner background. The inner adapter binds each reference by type and sends
 * taps to the listener, along with the module and position the view holds at tap time. The adapter
 * keeps the listener value it was given when built, so the listener must be assigned before
 * setContentModule.
 */
package com.brironex.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brironex.BriroNex.R
import com.brironex.data.contentful.ContentfulContent
import com.brironex.data.contentful.ContentfulContentModule
import com.brironex.data.contentful.ContentfulLink
import com.brironex.data.contentful.ProductList

class QuickLinksModuleView(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {

    /**
     * Passed to the adapter when setContentModule runs, so a later assignment only takes effect on
     * the next setContentModule call.
     */
    var listener: Listener? = null
    /**
     * Read by the click handlers when a tap happens; while it is null, taps reach no listener.
     */
    private var contentModule: ContentfulContentModule? = null
    /**
     * Stays -1 until setContentModule runs, and is passed to the listener unchanged.
     */
    private var modulePosition: Int = -1

    var recyclerView: RecyclerView
    var title: FontTextView
    var content: LinearLayout

    init {
        // Inflating into this view must come first, because the findViewById lookups below search
        // the inflated children.
        View.inflate(context, R.layout.view_quick_links_module, this)
        recyclerView = findViewById(R.id.quick_links_list)
        title = findViewById(R.id.quick_links_title)
        content = findViewById(R.id.content)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun setContentModule(item: ContentfulContentModule, backgroundColor: Int, localModulePosition: Int) {
        // Two spans per row; the adapter decides margins from position parity, which assumes
        // exactly this span count.
        val layoutManager = GridLayoutManager(context, 2)

        // Other reference types are dropped. For example, [ProductList with no shows,
        // ContentfulLink, ProductList with 3 shows] leaves two items: the link, then the second
        // list.
        val quickLinksContent = item.references.filter {
            ((it is ProductList) && !it.shows.isEmpty()) || it is ContentfulLink
        }

        // A fresh adapter replaces any earlier one, so calling this again fully rebinds the grid.
        val mAdapter = QuickLinksModuleAdapter(context, quickLinksContent, listener)
        contentModule = item
        modulePosition = localModulePosition

        // text color gradient for quick links title
        val redGradient = ContextCompat.getColor(context, R.color.tt_gradient_red)
        val pinkGradient = ContextCompat.getColor(context, R.color.tt_gradient_pink)
        val colors = intArrayOf(redGradient, pinkGradient)
        // Colour stops map the first colour to the start of the title and the second to its end.
        val stops = floatArrayOf(0.0f, 1.0f)
        addTextColorGradient(title, colors, stops)

        // Only the inner container is coloured here; the view's own background is left as it was.
        content.setBackgroundColor(backgroundColor)

        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter
    }

    /**
     * Keeps the inner container in step with the outer background, since the container would
     * otherwise cover it with its own colour.
     */
    override fun setBackgroundColor(color: Int) {
        super.setBackgroundColor(color)
        content.setBackgroundColor(color)
        requestLayout()
    }

    interface Listener {
        fun onDiscoverListSelected(showList: ProductList, contentModule: ContentfulContentModule?, modulePosition: Int)
        fun onDiscoverLinkSelected(link: ContentfulLink, contentModule: ContentfulContentModule?, modulePosition: Int)
    }

    /**
     * Declared inner so click handlers can read the outer view's contentModule and modulePosition
     * when a tap happens.
     */
    private inner class QuickLinksModuleAdapter(context: Context, private val items: List<ContentfulContent>, val listener: Listener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * getDimension returns pixels as a float; the value is truncated with toInt when it is
         * applied as a margin.
         */
        private val halfCenterMargin = context.resources.getDimension(R.dimen.margin12)

        inner class QuickLinkViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val link: FontTextView = view.findViewById(R.id.list_title)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val discoverListView = LayoutInflater.from(parent.context)
                .inflate(R.layout.quick_links_item, parent, false)

            return QuickLinkViewHolder(discoverListView)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // onCreateViewHolder only creates QuickLinkViewHolder, so this guard returns early
            // only for a foreign holder.
            if (holder !is QuickLinkViewHolder) {
                return
            }
            val content = items[position]
            // The filter in setContentModule leaves only these two types, so one branch always
            // runs.
            when (content) {
                is ContentfulLink -> bindLink(holder, content)
                is ProductList -> bindShowList(holder, content)
            }
            // Add central spacing between list items
            val itemParam = holder.link.layoutParams as ViewGroup.MarginLayoutParams
            // Even positions fall in the left column of the two-span grid. If the dimension is
            // 12px, position 0 gets right 12 and left 0, position 1 gets left 12 and right 0,
            // which leaves a 24px gap between the columns.
            if (position % 2 == 0) {
                itemParam.rightMargin = halfCenterMargin.toInt()
                itemParam.leftMargin = 0
            } else {
                itemParam.leftMargin = halfCenterMargin.toInt()
                itemParam.rightMargin = 0
            }
            // Both margins are set on every bind because recycled holders may move between
            // columns; reassigning the params makes the new margins take effect.
            holder.link.layoutParams = itemParam
        }

        private fun bindShowList(holder: QuickLinkViewHolder, list: ProductList) {
            holder.link.text = list.title
            holder.link.setOnClickListener {
                // Uses the listener captured when the adapter was built, but reads contentModule
                // and modulePosition from the outer view at tap time.
                listener?.let { listener ->
                    contentModule?.let { contentModule ->
                        listener.onDiscoverListSelected(list, contentModule, modulePosition)
                    }
                }
            }
        }

        private fun bindLink(holder: QuickLinkViewHolder, link: ContentfulLink) {
            holder.link.text = link.title
            holder.link.setOnClickListener {
                listener?.let { listener ->
                    contentModule?.let { contentModule ->
                        listener.onDiscoverLinkSelected(link, contentModule, modulePosition)
                    }
                }
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }
    }
}
