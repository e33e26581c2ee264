/*
 * Drives the discover screen by following the host lifecycle and the current location, then
 * turning repository results for that location's discoverId into view calls. The init block
 * registers the presenter as a lifecycle observer. onStart subscribes to location events, shows
 * the location list and loads the page, and onStop unsubscribes. Each repository result is
 * compared with the last stored one, so the page modules are rebuilt only on a success that
 * follows a non-success. The stored result also backs featured-image clicks, and a flag blocks
 * repeated show taps until the next onResume.
 */
package com.brironex.BriroNex.presenters

import android.graphics.Point
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.brironex.BriroNex.analytics.SegmentAnalytics
import com.brironex.BriroNex.contracts.DiscoverContract
import com.brironex.BriroNex.manager.locations.LocationsManager
import com.brironex.BriroNex.manager.locations.SimpleLocationsListener
import com.brironex.BriroNex.repositories.Resource
import com.brironex.BriroNex.repositories.BriroNexDiscoverRepository
import com.brironex.BriroNex.repositories.BriroNexDiscoverRepositoryImpl
import com.brironex.data.AnalyticsPromotion
import com.brironex.data.ShowSummary
import com.brironex.data.contentful.ContentfulLink
import com.brironex.data.contentful.DiscoverItem
import com.brironex.data.contentful.Location
import com.brironex.data.contentful.ProductList
import com.brironex.data.contentful.BriroNexDiscover

/**
 * With a null lifecycle no observer is added, and every repository callback is dropped by the
 * state check in loadDiscover.
 */
class DiscoverPresenter(
        private val view: DiscoverContract.View?,
        private val lifecycle: Lifecycle?,
        private val router: DiscoverContract.Router?,
        private val locationsManager: LocationsManager = LocationsManager.getInstance(),
        private val discoverRepository: BriroNexDiscoverRepository = BriroNexDiscoverRepositoryImpl()
) : DiscoverContract.Presenter, DefaultLifecycleObserver {
    /**
     * Holds the last result delivered while the screen was started, and stays null until then.
     */
    private var existingDataState: Resource<BriroNexDiscover>? = null

    /**
     * This flag is set by the first show tap and cleared in onResume, so any further taps before
     * the screen resumes are ignored.
     */
    private var isCurrentlyOpeningShow = false

    override fun onStart(owner: LifecycleOwner) {
        locationsManager.addListener(locationsListener)
        setLocation(locationsManager.getCurrentLocation())
        loadDiscoverOrInitFromPage()
    }

    override fun onResume(owner: LifecycleOwner) {
        isCurrentlyOpeningShow = false
    }

    override fun onStop(owner: LifecycleOwner) {
        locationsManager.removeListener(locationsListener)
    }

    private val locationsListener = object : SimpleLocationsListener() {
        override fun onLocationsLoadSuccess(locations: ArrayList<Location>?) {
            setLocation(locationsManager.currentLocation)
        }

        override fun onLocationChanged(oldLocation: Location?, newLocation: Location?) {
            // Stops when both ids are equal, and that includes both locations being null or having
            // null ids.
            if (oldLocation?.id == newLocation?.id) return
            if (newLocation == null) return
            setLocation(newLocation)
            // A location without a discoverId still updates the location list, but no new page is
            // loaded for it.
            val discoverId = newLocation.discoverId ?: return
            loadDiscover(discoverId)
        }
    }

    // Registered after the listener exists, since adding the observer may dispatch onStart right away
    init {
        lifecycle?.addObserver(this)
    }

    private fun loadDiscoverOrInitFromPage() {
        // When the current location has no discoverId nothing loads, so tapping try again does
        // nothing either.
        val discoverId = locationsManager.currentLocation.discoverId ?: return
        loadDiscover(discoverId)
    }

    private fun loadDiscover(id: String) {
        discoverRepository.getDiscover(id) {
            // A result that arrives below STARTED, for example after onStop, is dropped and not
            // stored.
            if (lifecycle?.currentState?.isAtLeast(Lifecycle.State.STARTED) != true) return@getDiscover
            // The old state must be read before it is overwritten. For example, Loading followed
            // by Success builds the page, while Success followed by Success only hides the
            // progress.
            updatePageState(existingDataState, it)
            existingDataState = it
        }
    }

    private fun updatePageState(oldState: Resource<BriroNexDiscover>?, newState: Resource<BriroNexDiscover>) {
        when (newState) {
            is Resource.Success -> {
                if (oldState !is Resource.Success) {
                    initFromPage(newState.safeData)
                }
                view?.hideProgress()
            }
            is Resource.Loading -> {
                view?.showProgress()
            }
            is Resource.Error -> {
                view?.hideProgress()
                // When errorResponse is null the progress is hidden but no error screen or dialog
                // is shown.
                view?.showErrorScreenOrDialog(newState.errorResponse ?: return)
            }
        }
    }

    private fun setLocation(location: Location) {
        val sortedLocations = locationsManager.sortedLocations
        // After these steps the chosen location is at index 0, and it appears only once if an
        // equal entry was already in the list.
        sortedLocations.remove(location)
        sortedLocations.add(0, location)
        view?.setLocations(sortedLocations, location)
    }

    private fun initFromPage(discover: BriroNexDiscover?, trackEvent: Boolean = true) {
        discover ?: return
        // The featured product list is wrapped as a poster module and placed ahead of the page's
        // own content modules.
        val posterList = DiscoverItem.PosterList(discover.featuredProductList.title, discover.featuredProductList.id, discover.featuredProductList)
        view?.setContentModules(listOf(posterList) + discover.content, trackEvent)
        view?.setFeaturedImageUrl(discover.featuredImage.url)
    }

    override fun onTappedTryAgain() {
        loadDiscoverOrInitFromPage()
    }

    override fun onCurrentTabSelected() {
        view?.scrollListToTop()
    }

    override fun onFeaturedImageClicked() {
        // This reads the data of whatever result was stored last, not only of a Success.
        val discover = existingDataState?.data ?: return
        val featuredProductList = discover.featuredProductList
        val featuredImage = discover.featuredImage
        // When the featured list has no shows, the click neither tracks anything nor navigates.
        if (featuredProductList.shows.isEmpty()) return
        val target = featuredProductList.shows.first()
        val promotion = AnalyticsPromotion(discover.id, featuredImage.title, "DiscoverFeaturedList", showId = target.id, imageUrl = featuredImage.url)
        SegmentAnalytics.Event.PromotionClicked(promotion, locationsManager.currentLocation, null, null, null).track()
        router?.openShow(target.id)
    }

    override fun onShowImageSelected(id: Int, show: ShowSummary?, position: Int?, modulePosition: Int) {
        if (isCurrentlyOpeningShow) return
        isCurrentlyOpeningShow = true
        router?.openShow(id)
        if (show != null && position != null) {
            // The show is opened whether or not tracking happens, and tracking needs both a show
            // and a position.
            view?.trackProductClicked(show, locationsManager.getLocationForId(show.locationId), position)
        }
    }

    override fun onDiscoverListSelected(showList: ProductList, position: Int) {
        router?.openDiscoverList(showList)
        val promotion = AnalyticsPromotion(showList.id, showList.title, "DiscoverList", internalName = showList.internalName)
        SegmentAnalytics.Event.PromotionClicked(promotion, locationsManager.currentLocation, position, null, null).track()
    }

    override fun onFeaturedItemClick(reference: ContentfulLink, modulePosition: Int) {
        // A non-empty deepLink is preferred over url, and when both are empty the tap is ignored.
        val url: String = if (reference.deepLink.isNotEmpty()) reference.deepLink else if (reference.url.isNotEmpty()) reference.url else return
        router?.openLink(url)
    }

    override fun onSearchClicked(buttonLocation: Point?) {
        router?.openSearch(buttonLocation)
    }

    override fun onLocationSelected(location: Location) {
        // Nothing on screen changes here directly, because setLocation and loadDiscover run from
        // the listener's onLocationChanged.
        locationsManager.changeLocation(location)
    }
}
