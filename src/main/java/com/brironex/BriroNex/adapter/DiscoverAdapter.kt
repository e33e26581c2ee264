package com.brironex.BriroNex.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brironex.BriroNex.contracts.DiscoverContract
import com.brironex.data.ShowSummary
import com.brironex.data.contentful.DiscoverItem
import com.brironex.data.contentful.ProductList
import com.brironex.ui.view.FeaturedItemModuleView
import com.brironex.ui.view.SideScrollListModuleView
import com.brironex.ui.view.recyclerview.HeaderFooterAdapter

/**
 * The discover page's modules under its header: a poster list for each list entry, a featured
 * image for each link. Module taps go to the presenter with the module's position.
 */
class DiscoverAdapter(
    private val context: Context,
    private val presenter: DiscoverContract.Presenter,
    private val headerFooterSupplier: HeaderFooterAdapter.HeaderFooterSupplier,
) : HeaderFooterAdapter<DiscoverItem>(emptyList()) {

    private class ModuleViewHolder(view: View) : RecyclerView.ViewHolder(view)

    private val posterListListener = object : SideScrollListModuleView.Listener {
        override fun onShowImageSelected(showId: Int, posterContent: ShowSummary, position: Int?, modulePosition: Int) =
            presenter.onShowImageSelected(showId, posterContent, position, modulePosition)

        override fun onDiscoverListSelected(productList: ProductList, modulePosition: Int) =
            presenter.onDiscoverListSelected(productList, modulePosition)
    }

    override fun getHeaderView(parent: ViewGroup): View? = headerFooterSupplier.getHeaderView(parent)

    override fun getFooterView(parent: ViewGroup): View? = headerFooterSupplier.getFooterView(parent)

    /** Positions here count the header row. */
    override fun getItemViewTypeInternal(position: Int): Int = if (mItems[position - 1] is DiscoverItem.Link) TYPE_LINK else TYPE_POSTER_LIST

    override fun onCreateViewHolderInternal(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = if (viewType == TYPE_LINK) {
            FeaturedItemModuleView(context).apply { listener = presenter }
        } else {
            SideScrollListModuleView(context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                listener = posterListListener
            }
        }
        return ModuleViewHolder(view)
    }

    override fun onBindViewHolderInternal(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {
        when (val item = mItems[position]) {
            is DiscoverItem.Link -> (holder.itemView as FeaturedItemModuleView).setLink(item, position)
            is DiscoverItem.PosterList -> (holder.itemView as SideScrollListModuleView).setProductList(item, null, position)
        }
    }

    private companion object {
        const val TYPE_POSTER_LIST = 0
        const val TYPE_LINK = 1
    }
}
