/*
 * Drives a product details screen by loading a show's production and show-score reviews and
 * turning them into LiveData state and one-shot UI events. Setting showId starts a load. If
 * locations are still loading or empty, the load waits for them; otherwise it requests reviews and
 * the production separately. A MediatorLiveData merges the two into ProductDetailsData, and each
 * successful production load also publishes footer state and rush data and replays any pending
 * deep links. Click handlers read the current production through getShow and getProduct and emit
 * Event values for the screen to act on. The rush listener is registered in init, and both manager
 * listeners are removed in onCleared.
 */
package com.brironex.BriroNex.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.brironex.BriroNex.activity.ActivityBase
import com.brironex.BriroNex.activity.ProductDetailsActivity
import com.brironex.BriroNex.constants.AnalyticsFields
import com.brironex.BriroNex.extensions.isGiftCard
import com.brironex.BriroNex.helpers.SharedApp
import com.brironex.BriroNex.manager.OrdersManager
import com.brironex.BriroNex.manager.RushManager
import com.brironex.BriroNex.manager.SegmentManager
import com.brironex.BriroNex.manager.TimeManager
import com.brironex.BriroNex.manager.UserManager
import com.brironex.BriroNex.manager.locations.LocationsManager
import com.brironex.BriroNex.manager.locations.SimpleLocationsListener
import com.brironex.BriroNex.manager.simplelisteners.SimpleRushListener
import com.brironex.BriroNex.repositories.BookmarkRepository
import com.brironex.BriroNex.repositories.BookmarkRepositoryImpl
import com.brironex.BriroNex.repositories.GrowthBookRepository
import com.brironex.BriroNex.repositories.GrowthBookRepositoryImpl
import com.brironex.BriroNex.repositories.ProductRepository
import com.brironex.BriroNex.repositories.ProductRepositoryImpl
import com.brironex.BriroNex.repositories.ProductionRepository
import com.brironex.BriroNex.repositories.ProductionRepositoryImpl
import com.brironex.BriroNex.repositories.Resource
import com.brironex.BriroNex.repositories.ShowRepository
import com.brironex.BriroNex.repositories.ShowRepositoryImpl
import com.brironex.BriroNex.repositories.ShowScoreRepository
import com.brironex.BriroNex.repositories.ShowScoreRepositoryImpl
import com.brironex.BriroNex.utils.CalendarLink
import com.brironex.BriroNex.utils.RushData
import com.brironex.BriroNex.utils.RushState
import com.brironex.data.DateNoTime
import com.brironex.data.Price
import com.brironex.data.Production
import com.brironex.data.RushSettings
import com.brironex.data.Show
import com.brironex.data.ShowScoreReviews
import com.brironex.data.Showtime
import com.brironex.data.bookmark.Bookmark
import com.brironex.data.contentful.ContentfulVenue
import com.brironex.data.contentful.Location
import com.brironex.data.hold.AdmissionType
import com.brironex.server.ServerResponse

import java.util.ArrayList
import java.util.Calendar

/**
 * Each dependency defaults to a concrete implementation or shared instance, so callers can pass
 * replacements. The productionRepository default is built from the showRepository and
 * productRepository parameters declared before it.
 */
class ProductDetailsViewModel(
    private val productRepository: ProductRepository = ProductRepositoryImpl(),
    private val showRepository: ShowRepository = ShowRepositoryImpl(),
    private val productionRepository: ProductionRepository = ProductionRepositoryImpl(showRepository, productRepository),
    private val showScoreRepository: ShowScoreRepository = ShowScoreRepositoryImpl(),
    private val bookmarkRepository: BookmarkRepository = BookmarkRepositoryImpl(),
    private val userManager: UserManager = UserManager.getInstance(),
    private val timeManager: TimeManager = TimeManager.getInstance(),
    private val ordersManager: OrdersManager = OrdersManager.getInstance(),
    private val locationManager: LocationsManager = LocationsManager.getInstance(),
    private val rushManager: RushManager = RushManager.getInstance(),
    private val growthBookRepository: GrowthBookRepository = GrowthBookRepositoryImpl.sharedInstance,
) : ViewModel() {
    /**
     * A non-null value is added as a GrowthBook attribute and then loaded immediately, so
     * assigning the same id again reloads it. Assigning null only clears the field and loads
     * nothing.
     */
    var showId: Int? = null
        set(value) {
            field = value
            value?.let {
                growthBookRepository.addAttributes(
                    mapOf(
                        "productId" to it,
                    ),
                )

                load(it)
            }
        }
    /**
     * This is read after every successful production load and is never cleared, so each reload
     * re-emits the calendar deep link event.
     */
    var openToCalendarLinkOnLoad: CalendarLink? = null
    /**
     * Like the calendar link, this is re-emitted on every successful load while it is non-null.
     */
    var openToReviewModalLinkOnLoad: String? = null

    /**
     * This holds the last scroll offset seen by showOrHidePerksView and starts at 0.
     */
    private var offset = 0
    /**
     * It is set when a login succeeds while rush grants are still refreshing, and the rush
     * listener consumes it on the next grants load.
     */
    private var retryRushActionAfterGrantsLoaded = false

    /**
     * These are one-shot commands for the screen, each pushed through event by the handlers below.
     */
    sealed class Event {
        class OnSelectTour(val tourId: Int, val showId: Int) : Event()
        class OnSelectVenueLocation(val venue: ContentfulVenue) : Event()
        class OnSelectLotteryLearnMore(val showId: Int, val text: String) : Event()
        class OnSelectEnterLottery(val showId: Int, val startOnSocialShare: Boolean) : Event()
        /**
         * The observer runs onSuccess after the user logs in, which lets the originating action
         * re-evaluate itself.
         */
        class OnSelectRegisterOrLogIn(val shouldOpenToSignUp: Boolean, var intent: AnalyticsFields.Intent, val onSuccess: () -> Unit) : Event()
        class OnSelectRush(val showId: Int) : Event()
        class OnSelectRushLearnMore(val rushSettings: RushSettings) : Event()
        object OnClickShowScoreSummary : Event()
        class OnViewTab(val tab: ProductDetailsActivity.Tab) : Event()
        class OnExpandText(val content: ExpandableTextContent) : Event()
        class OnShareShow(val message: String, val productId: Int, val source: AnalyticsFields.ShareSource) : Event()
        class OnTapLink(val link: String) : Event()
        class OnBookmarkUpdated(val isBookmarked: Boolean) : Event()
        class OnTapGetTickets(val isAttraction: Boolean) : Event()
        class OnTapGetOpenAttractionTickets(val show: Show, val showtime: Showtime) : Event()
        class OnViewProduction(val production: Production) : Event()
        class OnSelectStreamingShow(val showtimeId: Int, val showId: Int) : Event()
        class OnSelectShowtime(val show: Show, val showtime: Showtime) : Event()
        class OnSharedShowToApp(val app: SharedApp, val show: Show) : Event()
        class OnDeepLinkToCalendar(val selectDate: Calendar?, val isAttraction: Boolean) : Event()
        class OnDeepLinkToReviewModal(val reviewModalUrl: String) : Event()
    }

    enum class ExpandableTextContent {
        ABOUT,
        ADDITIONAL_INFO,
        ADDITIONAL_BODY_COPY,
    }

    /**
     * This listener is registered by load only when locations are not ready. It removes itself on
     * either outcome, so each registration fires once and then reloads the current showId.
     */
    private val locationsListener = object : SimpleLocationsListener() {
        override fun onLocationsLoadSuccess(locations: ArrayList<Location>?) {
            locationManager.removeListener(this)
            showId?.let { load(it) }
        }

        override fun onLocationsLoadFail(errorResponse: ServerResponse) {
            locationManager.removeListener(this)
            // postValue schedules the update on the main thread, so the error can land after
            // values set directly with setValue.
            _productionData.postValue(Resource.Error(errorResponse))
        }
    }

    private val rushListener = object : SimpleRushListener() {
        override fun onRushGrantsLoad(success: Boolean) {
            // The flag is cleared before retrying so that one deferred login retry runs only once.
            // The retry happens regardless of the success argument.
            if (retryRushActionAfterGrantsLoaded) {
                retryRushActionAfterGrantsLoaded = false
                onClickRushAction()
            }

            // This replaces the Loading value set by the login callback in onClickRushAction with
            // the current rush state, even when the grants load failed.
            showId?.let {
                _rushData.value = Resource.Success(RushData(
                    isLoggedIn = userManager.isLoggedIn(),
                    isRushUnlocked = rushManager.isRushUnlocked(it),
                    rushState = rushManager.getRushStateForShow(it),
                ))
            }
        }

        // Updates for other shows, or updates that arrive before any production has loaded, are
        // ignored.
        override fun onShowRushStateUpdated(showId: Int, state: RushState) {
            getShow()?.let { show ->
                if (showId == show.id) {
                    _rushData.value = Resource.Success(RushData(
                        isLoggedIn = userManager.isLoggedIn(),
                        isRushUnlocked = rushManager.isRushUnlocked(showId),
                        rushState = state,
                    ))
                }
            }
        }
    }

    /**
     * Returns false while no production with a show is loaded.
     */
    fun isShowBookmarked() = getShow()?.id?.let { bookmarkRepository.isShowBookmarked(it) } ?: false

    // Events.
    private val _event = LiveEvent<Event>()
    val event: LiveData<Event> = _event

    // Data.
    private val _productionData = MutableLiveData<Resource<Production>>()
    val productionData: LiveData<Resource<Production>> = _productionData
    /**
     * Because this is a getter, it reads _showScoreReviews on each access, so declaring that
     * property after it is harmless.
     */
    private val showScoreReviews: LiveData<Resource<ShowScoreReviews>> get() = _showScoreReviews
    private val _showScoreReviews = MutableLiveData<Resource<ShowScoreReviews>>()
    /**
     * Its value is recomputed by combine whenever either source emits. The sources are only
     * observed while this mediator has active observers.
     */
    val productDetailsData = MediatorLiveData<Resource<ProductDetailsData>>()

    private val _footerState = MutableLiveData<FooterState>()
    val footerState: LiveData<FooterState> = _footerState

    private val _rushData = MutableLiveData<Resource<RushData>>()
    val rushData: LiveData<Resource<RushData>> = _rushData

    /**
     * true asks the screen to show the perks toast and false asks it to hide it.
     */
    private val _showPerksToast = MutableLiveData<Boolean>()
    val showPerksToast: LiveData<Boolean> get() = _showPerksToast

    init {
        // This listener stays registered for the ViewModel's whole life and is removed in
        // onCleared.
        rushManager.addListener(rushListener)

        // When productionData or showScoreReviews data change, emit new data combining both only when both
        // aren't [Resource.Loading].
        productDetailsData.addSource(productionData) {
            productDetailsData.value = combine(it, showScoreReviews.value)
        }
        productDetailsData.addSource(showScoreReviews) {
            productDetailsData.value = combine(productionData.value, it)
        }
    }

    /** The date a calendar deep link selects, if any. */
    val initialSelectedDate: Calendar? get() = (openToCalendarLinkOnLoad as? CalendarLink.SelectDate)?.date

    // Interactor functions.
    fun onClickDay(date: DateNoTime) {
        // This handler only sends analytics. hasPromos is true when any showtime on that date has
        // a regular-ticket promotion, and false when the date has no showtimes.
        getShow()?.let { show ->
            val hasPromos = show.getDateShowtimes(date)?.any { it.regularTicketsInfo?.hasPromotion() == true } ?: false
            SegmentManager.getInstance().trackSelectDay(AnalyticsFields.Source.SHOW_DETAILS, show, show.lowPriceForRegularTickets, date, hasPromos, AnalyticsFields.DaySelectionScreenSource.SHOW_DETAILS)
        }
    }

    fun onClickOpenTicketSelection(showtime: Showtime, show: Show) {
        SegmentManager.getInstance().trackSelectShowtime(show, showtime, AnalyticsFields.DaySelectionScreenSource.SHOW_DETAILS)
        _event.value = Event.OnSelectShowtime(show, showtime)
    }

    fun onClickOpenStreamingShow(showtimeId: Int, showId: Int) {
        _event.value = Event.OnSelectStreamingShow(showtimeId, showId)
    }

    fun onClickOpenTouringSheet(tourId: Int, showId: Int) {
        _event.value = Event.OnSelectTour(tourId, showId)
    }

    fun onClickVenueLocation(venue: ContentfulVenue) {
        _event.value = Event.OnSelectVenueLocation(venue)
    }

    /**
     * This does nothing until a show is loaded. The login callback re-runs the whole method, so
     * availability is checked again after login.
     */
    fun onClickLotteryActionButton() {
        getShow()?.run {
            // Return early if lottery entry is not available.
            if (!isLotteryAvailable(timeManager.getRealTime())) return

            // Worked example: 3 pending entries for 3 available lottery showtimes counts as a
            // re-entry, while 2 of 3 does not. With 0 of 0, isNotEmpty keeps the result false.
            val isReEntry = ordersManager.getAllPendingLotteryEntriesByShowId(id).size == allAvailableLotteryShowtimes.size && allAvailableLotteryShowtimes.isNotEmpty()
            _event.value =
                if (!userManager.isLoggedIn()) {
                    Event.OnSelectRegisterOrLogIn(
                        false,
                        AnalyticsFields.Intent.LOTTERY_ENTRY,
                        onSuccess = { onClickLotteryActionButton() },
                    )
                } else {
                    Event.OnSelectEnterLottery(id, isReEntry)
                }
        }
    }

    fun onClickLotteryLearnMore() {
        // The legal text falls back to empty when the product or its lottery settings are missing,
        // but the event still needs a loaded show.
        val legalText = getProduct()?.lotterySettings?.howItWorks ?: ""
        getShow()?.let { _event.value = Event.OnSelectLotteryLearnMore(it.id, legalText) }
    }

    fun onClickRewardsLearnMore() {
        // In-app version of the perks "Learn More" page.
        _event.value = Event.OnTapLink("http://www.ticketapp.example/us/static/perks?inApp=true")
    }

    fun onClickRushLearnMore() {
        getShow()?.rushSettings?.let { _event.value = Event.OnSelectRushLearnMore(it) }
    }

    /**
     * When canOpenRushFlow is false and the user is logged in, nothing is emitted; this happens
     * when rush is unlocked but neither available nor in countdown. Logged-out users get a login
     * event whose callback retries this method.
     */
    fun onClickRushAction() {
        getShow()?.id?.let {
            if (canOpenRushFlow(it)) {
                _event.value = Event.OnSelectRush(it)
            } else if (!userManager.isLoggedIn()) {
                _event.value = Event.OnSelectRegisterOrLogIn(
                    shouldOpenToSignUp = false,
                    intent = AnalyticsFields.Intent.RUSH_UNLOCK,
                    onSuccess = {
                        if (userManager.isLoggedIn()) {
                            // Right after login, grants may still be refreshing, so unlock state
                            // could be stale. rushData shows Loading until the rush listener's
                            // onRushGrantsLoad clears the flag, retries, and republishes.
                            if (rushManager.isRefreshingGrants()) {
                                retryRushActionAfterGrantsLoaded = true
                                _rushData.value = Resource.Loading()
                            } else {
                                onClickRushAction()
                            }
                        }
                    }
                )
            }
        }
    }

    fun onClickShowScoreSummary() {
        // This needs combined data with non-null reviews. Nothing happens while either source is
        // loading or when reviews came back without data.
        if (productDetailsData.value?.data?.showScoreReviews == null) return

        _event.value = Event.OnClickShowScoreSummary
    }

    fun onViewTab(tab: ProductDetailsActivity.Tab) {
        _event.value = Event.OnViewTab(tab)
    }

    fun onExpandText(content: ExpandableTextContent) {
        _event.value = Event.OnExpandText(content)
    }

    fun onClickShare() {
        // Sharing only happens when the show has a non-blank SMS message and a product is loaded.
        val message = getShow()?.shareConfig?.smsMessage?.message ?: ""
        val productId = getProduct()?.id

        if (message.isNotBlank() && productId != null) {
            _event.value = Event.OnShareShow(message, productId, AnalyticsFields.ShareSource.NAV_BUTTON)
        }
    }

    fun onSharedToApp(app: SharedApp) {
        getShow()?.let { _event.value = Event.OnSharedShowToApp(app, it) }
    }

    fun onTapLink(link: String) {
        _event.value = Event.OnTapLink(link)
    }

    /**
     * The new value is the inverse of the repository's current state. Only a Success result emits
     * an event, carrying its data as the new bookmarked flag.
     */
    fun onClickBookmark(activity: ActivityBase) {
        getShow()?.let { show ->
            val showId = show.id
            val currentlyBookmarked = bookmarkRepository.isShowBookmarked(showId)
            bookmarkRepository.updateBookmark(activity, showId, !currentlyBookmarked, Bookmark.Type.SHOW) {
                if (it is Resource.Success) {
                    _event.value = Event.OnBookmarkUpdated(it.safeData as Boolean)
                }
            }
        }
    }

    /**
     * The checks run in priority order: an open-admission attraction with an available showtime,
     * then a streaming product with an available showtime, then the generic tickets event.
     */
    fun onClickGetTickets() {
        getProduct()?.let { product ->
            getShow()?.let { show ->
                // An attraction with OPEN admission goes straight to its next
                // available showtime, if there is one.
                if (show.isAttraction && show.admissionType == AdmissionType.OPEN) {
                    getNextAvailableShowtime(show)?.let { showtime ->
                        _event.value = Event.OnTapGetOpenAttractionTickets(show, showtime)
                        // This is a non-local return from onClickGetTickets, which works because
                        // let is inline. Without it, the generic event below would overwrite this
                        // one.
                        return
                    }
                }

                // Check if the product is streaming.
                if (product.hideAllocationDate) {
                    getNextAvailableShowtime(show)?.let {
                        _event.value = Event.OnSelectStreamingShow(it.id, product.id)
                        return
                    }
                }

                _event.value = Event.OnTapGetTickets(show.isAttraction)
            }
        }
    }

    /**
     * Worked example: starting at offset 0, moving to 120 shows the toast, 80 hides it, and 0
     * shows it again. Repeating the same offset emits nothing.
     */
    fun showOrHidePerksView(newOffset: Int) {
        // Show the perks toast at offset 0 or when the offset grows, hide it otherwise.
        if (offset != newOffset) {
            _showPerksToast.value = newOffset == 0 || newOffset > offset
            offset = newOffset
        }
    }

    /**
     * This scans every showtime on every available date and keeps the earliest one that passes
     * isAvailableAndBefore. It returns null if none pass.
     */
    private fun getNextAvailableShowtime(show: Show?): Showtime? {
        if (show == null) return null

        var nextAvailableShowtime: Showtime? = null

        for (date in show.availableDates) {
            show.getDateShowtimes(date)?.forEach {
                if (isAvailableAndBefore(it, nextAvailableShowtime)) {
                    nextAvailableShowtime = it
                }
            }
        }
        return nextAvailableShowtime
    }

    /**
     * Showtimes without regular ticket info, or whose availability end is before the device's
     * current time, are rejected. Otherwise the showtime wins only if it is strictly earlier, so
     * on equal dates the first one found is kept.
     */
    private fun isAvailableAndBefore(showtime: Showtime, currentEarliest: Showtime?): Boolean {
        return if (showtime.regularTicketsInfo != null) {
            // Show time is not available for purchase if the
            // availability end date is in the past.
            val availabilityEnd: Calendar? = showtime.regularTicketsInfo?.availabilityEnd
            if (availabilityEnd != null && availabilityEnd.before(Calendar.getInstance())) {
                false
            } else {
                currentEarliest == null || currentEarliest.date.after(showtime.date)
            }
        } else {
            false
        }
    }

    fun onTryAgainClicked() {
        showId?.let { load(it) }
    }

    /**
     * Production is set to Loading first, so the screen shows loading even while waiting for
     * locations. On that path reviews are left untouched until the listener calls load again.
     */
    private fun load(showId: Int) {
        _productionData.value = Resource.Loading()

        if (locationManager.isLoadingLocations || locationManager.locations.isEmpty()) {
            locationManager.addListener(locationsListener)
            locationManager.loadLocations()
            return
        }

        _showScoreReviews.value = Resource.Loading()
        // Reviews and production are requested independently, and combine holds productDetailsData
        // at Loading until neither one is pending.
        showScoreRepository.getReviews(showId) { _showScoreReviews.value = it }

        productionRepository.getProduction(showId) {
            // The production is assigned before the success branch so that getShow and observers
            // see the new production when the events below fire.
            _productionData.value = it
            (it as? Resource.Success)?.let {
                // OnViewProduction is emitted on every successful load, including retries and
                // reloads triggered by locations.
                _event.value = Event.OnViewProduction(it.safeData)
                _footerState.value = getFooterState(it.safeData)
                _rushData.value = Resource.Success(RushData(
                    isLoggedIn = userManager.isLoggedIn(),
                    isRushUnlocked = rushManager.isRushUnlocked(showId),
                    rushState = rushManager.getRushStateForShow(showId),
                ))
                checkForCalendarDeepLink(it.safeData)
                checkForReviewModalDeepLink()
            }
        }
    }

    /**
     * The calendar opens only when the show has regular ticket prices and the product does not
     * hide allocation dates. A link that is not SelectDate still opens it, with a null date.
     */
    private fun checkForCalendarDeepLink(production: Production) {
        openToCalendarLinkOnLoad?.run {
            if (production.show.cheapestRegularTickets != null && !production.product.hideAllocationDate) {
                val calendar = (this as? CalendarLink.SelectDate)?.date
                _event.value = Event.OnDeepLinkToCalendar(calendar, production.show.isAttraction)
            }
        }
    }

    private fun checkForReviewModalDeepLink() {
        openToReviewModalLinkOnLoad?.run {
            _event.value = Event.OnDeepLinkToReviewModal(this)
        }
    }

    /**
     * Worked example: a show with no booking fee that also lets buyers pick their own seats gets
     * GetNoFeeTickets. If hideNoFeeCopy is true, it gets PickYourSeats instead. Gift cards skip
     * pricing and get NoPrice.
     */
    private fun getFooterState(production: Production): FooterState {
       val show = production.show
       val product = production.product

        if (show.cheapestRegularTickets == null) return FooterState.None

        if (show.isGiftCard) return FooterState.NoPrice(ctaButton = FooterState.Button.GetGiftCard)

        // cheapestRegularTickets is read again here, and the elvis returns None if that read
        // yields null.
        return show.cheapestRegularTickets?.let {
            val ctaButton: FooterState.Button =
                when {
                    show.hasNoBookingFee && !product.hideNoFeeCopy -> FooterState.Button.GetNoFeeTickets
                    show.isPickYourOwnSeats -> FooterState.Button.PickYourSeats
                    else -> FooterState.Button.GetTickets
                }

            FooterState.GetTickets(
                lowPrice = it.lowestPrice,
                savingsMessage = show.savingsMessage,
                ctaButton = ctaButton,
            )
        } ?: FooterState.None
    }

    /**
     * Removing locationsListener also covers a load that is still waiting for locations when the
     * screen goes away.
     */
    override fun onCleared() {
        super.onCleared()
        rushManager.removeListener(rushListener)
        locationManager.removeListener(locationsListener)
    }

    sealed class FooterState {
        enum class Button {
            GetTickets,
            GetNoFeeTickets,
            PickYourSeats,
            GetGiftCard,
        }

        class GetTickets(val lowPrice: Price, val savingsMessage: String?, val ctaButton: Button) : FooterState()
        class NoPrice(val ctaButton: Button) : FooterState()
        object None : FooterState()
    }

    /**
     * showScoreReviews is null when the reviews resource carried no data, for example after a
     * reviews error.
     */
    data class ProductDetailsData(val production: Production, val showScoreReviews: ShowScoreReviews?)

    /**
     * A logged-in user with locked rush always gets the flow, presumably to unlock it. Unlocked
     * rush opens only when the state is available or in countdown, and logged-out users never get
     * it.
     */
    private fun canOpenRushFlow(showId: Int): Boolean {
        val rushState = rushManager.getRushStateForShow(showId)

        if (!userManager.isLoggedIn()) {
            return false
        } else if (rushManager.isRushUnlocked(showId)) {
            return rushState?.isAvailable == true || rushState?.isInCountdown == true
        } else {
            return true
        }
    }

    /**
     * A production error wins regardless of reviews. While production has no data or reviews are
     * Loading, the result is Loading. Otherwise the result is Success, even if reviews failed, in
     * which case showScoreReviews is null.
     */
    private fun combine(production: Resource<Production>?, reviews: Resource<ShowScoreReviews>?): Resource<ProductDetailsData> {
        if (production is Resource.Error) {
            return Resource.Error(production.errorResponse)
        }

        val _production = production?.data

        return if (_production == null || reviews is Resource.Loading) {
            Resource.Loading()
        } else {
            Resource.Success(ProductDetailsData(_production, reviews?.data))
        }
    }
}

// Shortcuts to the show and product of the loaded production.
fun ProductDetailsViewModel.getShow() = productionData.value?.data?.show
/**
 * These return null until productionData holds a Resource carrying data, so click handlers that
 * start from getShow or getProduct do nothing before a production has loaded.
 */
fun ProductDetailsViewModel.getProduct() = productionData.value?.data?.product
