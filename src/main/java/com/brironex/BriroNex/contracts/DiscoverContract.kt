package com.brironex.BriroNex.contracts

import android.graphics.Point
import com.brironex.data.ShowSummary
import com.brironex.data.contentful.DiscoverItem
import com.brironex.data.contentful.Location
import com.brironex.data.contentful.ProductList
import com.brironex.server.ServerResponse
import com.brironex.ui.view.FeaturedItemModuleView

/**
 * Groups the view, router and presenter interfaces of the discover page.
 */
interface DiscoverContract {

    interface View {
        fun showProgress()
        fun hideProgress()
        fun showErrorScreenOrDialog(response: ServerResponse)
        fun setLocations(locations: List<Location>, current: Location)
        fun setContentModules(modules: List<DiscoverItem>, scrollToTop: Boolean)
        fun setFeaturedImageUrl(url: String?)
        fun scrollListToTop()
        fun trackProductClicked(show: ShowSummary, location: Location?, position: Int)
    }

    interface Router {
        fun openSearch(anchor: Point?)
        fun openShow(showId: Int)
        fun openDiscoverList(showList: ProductList)
        fun openLink(url: String)
    }

    /** Also takes the taps of the page's modules: a show or list of a poster module, a featured link. */
    interface Presenter : FeaturedItemModuleView.Listener {
        fun onTappedTryAgain()
        fun onCurrentTabSelected()
        fun onFeaturedImageClicked()
        fun onShowImageSelected(id: Int, show: ShowSummary?, position: Int?, modulePosition: Int)
        fun onDiscoverListSelected(showList: ProductList, position: Int)
        fun onSearchClicked(buttonLocation: Point?)
        fun onLocationSelected(location: Location)
    }
}
