/*
 * Feeds product banners to a repeating pager through InfiniteAdapter, whose getRealPosition maps a
 * pager position to a banner index out of getRealItemCount. instantiateItem builds each page as a
 * WebImageView and adds it to the container. destroyItem later removes that same view object.
 */
package com.brironex.BriroNex.adapter

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import com.brironex.data.contentful.ProductBanner
import com.brironex.ui.view.WebImageView

/** The home page's product banners, one image page each, repeating in the pager. */
class ProductBannerAdapter(
    private val banners: List<ProductBanner>,
    private val listener: Listener?
) : InfiniteAdapter() {
    interface Listener {
        fun onBannerClick(banner: ProductBanner, position: Int?)
    }

    override fun getRealItemCount(): Int = banners.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // This index, not the pager position, chooses the banner and is the position passed to
        // onBannerClick.
        val realPosition = getRealPosition(position)
        val banner = banners[realPosition]
        val view = WebImageView(container.context)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // A banner with no image or URL gets a page with no image, but the page still reports
        // clicks.
        banner.image?.url?.let { view.setImageURI(Uri.parse(it)) }
        view.contentDescription = banner.title
        view.setOnClickListener { listener?.onBannerClick(banner, realPosition) }
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        // The item is the view that instantiateItem returned for this position.
        container.removeView(item as View)
    }
}
