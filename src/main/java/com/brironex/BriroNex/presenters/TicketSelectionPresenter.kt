/*
 * Runs a ticket selection screen for one show. It picks a static or pick-your-own-seats chart per
 * showtime, loads and periodically refreshes inventory items, and turns user taps into hold
 * creation, release, checkout or registration. Show, hold and anonymous-token results come back
 * through listener objects that forward to the presenter's callback methods, and those methods
 * publish state to the view model's LiveData. start() must run first to register the listeners and
 * the showtime observer, and tearDown() unregisters them and cancels the refresh timer and any
 * pending inventory call.
 */
package com.brironex.BriroNex.presenters

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.brironex.BriroNex.constants.AnalyticsFields
import com.brironex.BriroNex.contracts.TicketSelectionContract
import com.brironex.BriroNex.extensions.clamp
import com.brironex.BriroNex.helpers.AnonymousTokenHelper
import com.brironex.BriroNex.helpers.SeatSelectionError
import com.brironex.BriroNex.helpers.SelectedSeatsViolation
import com.brironex.BriroNex.manager.HoldManager
import com.brironex.BriroNex.manager.SegmentManager
import com.brironex.BriroNex.manager.ShowsManager
import com.brironex.BriroNex.manager.UserManager
import com.brironex.BriroNex.manager.simplelisteners.SimpleHoldListener
import com.brironex.BriroNex.manager.simplelisteners.SimpleShowsListener
import com.brironex.BriroNex.repositories.Resource
import com.brironex.BriroNex.viewmodel.TicketSelectionViewModel
import com.brironex.BriroNex.viewmodel.TicketSelectionViewModel.SeatingChartMode
import com.brironex.BriroNex.viewmodel.TicketSelectionViewModel.SeatingChartMode.Pyos
import com.brironex.BriroNex.viewmodel.TicketSelectionViewModel.SeatingChartMode.Static
import com.brironex.data.ColoredPrice
import com.brironex.data.InventoryItem
import com.brironex.data.SelectedSeat
import com.brironex.data.Show
import com.brironex.data.Showtime
import com.brironex.data.hold.Hold
import com.brironex.data.hold.HoldType
import com.brironex.seatingchart.model.svg.SVGBlock
import com.brironex.server.ServerCallBase
import com.brironex.server.ServerResponse
import com.brironex.server.api.call.ApiGetInventoryItems
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.ApiInventoryItemsParser
import java.util.Timer
import java.util.TimerTask
import kotlin.concurrent.schedule

internal class TicketSelectionPresenter
    : TicketSelectionContract.Presenter {
    // The four manager parameters default to the shared getInstance() objects, so a caller may
    // pass other instances instead.
    constructor(
        view: TicketSelectionContract.View,
        router: TicketSelectionContract.Router,
        viewModel: TicketSelectionViewModel,
        lifecycleOwner: LifecycleOwner,
        showId: Int,
        initialShowtimeId: Int?,
        showsManager: ShowsManager = ShowsManager.getInstance(),
        holdManager: HoldManager = HoldManager.getInstance(),
        userManager: UserManager = UserManager.getInstance(),
        segmentManager: SegmentManager = SegmentManager.getInstance()
    ) {
        this.view = view
        this.router = router
        this.viewModel = viewModel
        this.lifecycleOwner = lifecycleOwner
        this.showId = showId
        this.initialShowtimeId = initialShowtimeId
        this.showsManager = showsManager
        this.holdManager = holdManager
        this.userManager = userManager
        this.segmentManager = segmentManager
    }

    private val view: TicketSelectionContract.View
    private val router: TicketSelectionContract.Router
    internal val viewModel: TicketSelectionViewModel
    private val lifecycleOwner: LifecycleOwner
    internal val showId: Int
    // When null, start() closes the screen unless a hold already exists; otherwise onShowLoaded
    // looks this id up in the loaded show.
    private val initialShowtimeId: Int?
    private val showsManager: ShowsManager
    private val holdManager: HoldManager
    private val userManager: UserManager
    internal val segmentManager: SegmentManager

    // Holds the latest inventory request, which is cancelled when replaced by a non-dropped load
    // and again in tearDown.
    private var inventoryItemsApiCall: ApiGetInventoryItems? = null
    // The task and its timer are recreated on each showtime change that needs refreshing, after
    // the previous pair is cancelled, so this path keeps at most one refresh timer.
    internal var inventoryItemsRefreshTask: TimerTask? = null
    private var inventoryItemsRefreshTimer: Timer? = null

    // Might be better to save this in the viewmodel?
    private var selectedSeatsViolation: SelectedSeatsViolation? = null

    // Used for first and explicit loads; passing false makes onInventoryItemsSuccess re-fit the
    // ticket quantity to the new items.
    private val inventoryItemsCallback: ApiCallback<ApiInventoryItemsParser> =
        object : ApiCallback<ApiInventoryItemsParser> {
            override fun onSuccess(
                serverCall: ServerCallBase<*>,
                parsedResponse: ApiInventoryItemsParser
            ) {
                this@TicketSelectionPresenter.onInventoryItemsSuccess(
                    parsedResponse.inventoryItems, false
                )
            }

            override fun onFail(
                serverCall: ServerCallBase<*>,
                errorResponse: ServerResponse
            ) {
                this@TicketSelectionPresenter.onInventoryItemsFail(errorResponse)
            }
        }
    // Used only for timed refreshes; passing true recomputes the seat error instead and leaves the
    // chosen ticket quantity alone.
    private val inventoryItemsRefreshCallback: ApiCallback<ApiInventoryItemsParser> =
        object : ApiCallback<ApiInventoryItemsParser> {
            override fun onSuccess(
                serverCall: ServerCallBase<*>,
                parsedResponse: ApiInventoryItemsParser
            ) {
                this@TicketSelectionPresenter.onInventoryItemsSuccess(
                    parsedResponse.inventoryItems,
                    true
                )
            }

            override fun onFail(
                serverCall: ServerCallBase<*>,
                errorResponse: ServerResponse
            ) {
                this@TicketSelectionPresenter.onInventoryItemsFail(errorResponse)
            }
        }
    // onShowLoaded and onShowLoadFailed both drop results whose show id differs from this screen's
    // showId.
    private val showsListener: SimpleShowsListener = object : SimpleShowsListener() {
        override fun onShowLoaded(show: Show) {
            this@TicketSelectionPresenter.onShowLoaded(
                show
            )
        }

        override fun onShowLoadFailed(
            showId: Int,
            errorResponse: ServerResponse
        ) {
            this@TicketSelectionPresenter.onShowLoadFailed(
                showId,
                errorResponse
            )
        }
    }
    // Forwards each hold event unchanged to the presenter method of the same name.
    private val holdListener: SimpleHoldListener = object : SimpleHoldListener() {
        override fun onHoldCreateSuccess(
            hold: Hold,
            holdType: HoldType,
            position: Int
        ) {
            this@TicketSelectionPresenter.onHoldCreateSuccess(
                hold,
                holdType,
                position
            )
        }

        override fun onHoldCreateFailed(
            errorResponse: ServerResponse,
            holdType: HoldType
        ) {
            this@TicketSelectionPresenter.onHoldCreateFailed(
                errorResponse,
                holdType
            )
        }

        override fun onHoldRemainingTimeChanged(totalSecondsRemaining: Long?) {
            this@TicketSelectionPresenter.onHoldRemainingTimeChanged(
                totalSecondsRemaining
            )
        }

        override fun onHoldUpdateSuccess(hold: Hold, updateType: String?) {
            this@TicketSelectionPresenter.onHoldUpdateSuccess(hold, updateType)
        }

        override fun onHoldUpdateFailed(errorResponse: ServerResponse) {
            this@TicketSelectionPresenter.onHoldUpdateFailed(errorResponse)
        }

        override fun onHoldExpired() {
            this@TicketSelectionPresenter.onHoldExpired()
        }

        override fun onHoldReleased(position: Int) {
            this@TicketSelectionPresenter.onHoldReleased(position)
        }

        override fun onHoldReleaseFailed() {
            this@TicketSelectionPresenter.onHoldReleaseFailed()
        }
    }
    // A fetched token is followed by createHold, so anonymous users reach the same hold request as
    // logged-in ones.
    private val anonymousTokenListener: AnonymousTokenHelper.Listener =
        object : AnonymousTokenHelper.Listener {
            override fun onSuccess() {
                this@TicketSelectionPresenter.onAnonymousTokenSuccess()
            }

            override fun onFail(errorResponse: ServerResponse) {
                this@TicketSelectionPresenter.onAnonymousTokenFail(errorResponse)
            }
        }

    // Show the static chart tap dialog only until the user has seen it
    private var shouldShowStaticChartMessageOnTap = true

    // Prevent showing expired hold dialog while checkout or registration is open
    private var shouldShowHoldExpiredMessage = true

    // Working list changed by onSelectSeat and onDeselectSeat; it reaches viewModel.selectedSeats
    // only through updateSelectedSeatsAndError, and only when no seat error is found.
    internal val selectedSeats = mutableListOf<SelectedSeat>()

    override fun start() {
        // Listeners are added before the show lookup below, so the result of a forced load reaches
        // onShowLoaded.
        showsManager.addListener(showsListener)
        holdManager.addListener(holdListener)

        // Runs for every posted showtime, including the one onShowLoaded posts for
        // initialShowtimeId.
        viewModel.showtime.observe(lifecycleOwner, Observer<Showtime> { showtime ->
            val show = viewModel.show.value?.data
            // The mode is null while the show has not loaded yet, and that null is posted as well.
            val seatingChartMode = show?.let {
                getSeatingChartMode(
                    showtime = showtime,
                    show = it
                )
            }
            viewModel.seatingChartMode.postValue(seatingChartMode)

            // Comparing with the last requested showtime id keeps a re-emitted showtime from
            // fetching the same inventory again.
            if (viewModel.inventoryItemsLoadedForShowtimeId != showtime.id) {
                loadInventoryItems(showId, showtime.id)
            }

            if (seatingChartMode?.refreshInventoryItems == true) {
                inventoryItemsRefreshTask?.cancel()
                inventoryItemsRefreshTimer?.cancel()
                val refreshTimer = Timer()
                inventoryItemsRefreshTimer = refreshTimer
                // The first refresh fires 30 seconds after scheduling and then every 30 seconds on
                // the Timer's own thread, which is why it goes through the refresh path.
                inventoryItemsRefreshTask = refreshTimer.schedule(30000L, 30000L) {
                    loadInventoryItems(showId, showtime.id, true)
                }
            }

            // Entering pick-your-own-seats mode drops any earlier local selection; if the empty
            // selection yields an error, only that error is posted.
            if (seatingChartMode is Pyos) {
                selectedSeats.clear()
                updateSelectedSeatsAndError()
            }

            // The flag is cleared after tracking, so each showtime change the view model marks is
            // reported once.
            if (viewModel.trackShowtimeChanged) {
                segmentManager.trackSelectShowtime(
                    viewModel.show.value?.data,
                    showtime,
                    seatingChartMode?.getDaySelectionScreenSource()
                )
                viewModel.trackShowtimeChanged = false
            }
        })

        // A hold may already exist before this screen starts listening for hold callbacks
        val existingHold = holdManager.hold
        if (existingHold != null) {
            // postValue lets the view show the hold before any hold callback arrives.
            viewModel.hold.postValue(Resource.Success(existingHold))
        }

        // With neither a hold nor an initial showtime there is nothing for the screen to show.
        if (existingHold == null && initialShowtimeId == null) {
            view.close()
            return
        }

        // Passing false returns the cached show or null; a null result starts a forced load whose
        // outcome arrives through showsListener.
        val show = showsManager.getShow(showId, false)
        if (show == null) {
            loadShow(showId)
        } else {
            onShowLoaded(show)
        }
    }

    // Undoes start(), so no manager callback or timed refresh reaches this presenter afterwards.
    override fun tearDown() {
        showsManager.removeListener(showsListener)
        holdManager.removeListener(holdListener)

        inventoryItemsRefreshTask?.cancel()
        inventoryItemsRefreshTimer?.cancel()
        inventoryItemsApiCall?.cancel()
    }

    private fun loadShow(showId: Int) {
        // Loading is posted first; the forced getShow result arrives later through onShowLoaded or
        // onShowLoadFailed.
        viewModel.show.postValue(Resource.Loading())
        showsManager.getShow(showId, true)
    }

    internal fun loadInventoryItems(
        showId: Int,
        showtimeId: Int,
        isRefresh: Boolean = false
    ) {
        // While a request is in flight, a periodic refresh is dropped. Any other load cancels
        // and replaces the pending call.
        if (isRefresh && inventoryItemsApiCall?.isInProgress == true) return
        inventoryItemsApiCall?.cancel()
        inventoryItemsApiCall = ApiGetInventoryItems(
            showId,
            showtimeId,
            if (isRefresh) inventoryItemsRefreshCallback else inventoryItemsCallback
        )

        // Only non-refresh loads show a loading state, so a timed refresh does not blank the list;
        // setValue here needs the main thread, which the Timer-driven refresh never reaches.
        if (!isRefresh) viewModel.inventoryItems.value = Resource.Loading()

        // Recorded before the response arrives, so the showtime observer does not start a second
        // load for the same showtime.
        viewModel.inventoryItemsLoadedForShowtimeId = showtimeId
        inventoryItemsApiCall?.send()
    }

    // Ensure current ticket quantity is still a valid option based on newly loaded inventory items
    private fun updateTicketMinimum(inventoryItems: List<InventoryItem>) {
        // Example: a quantity of 4 with items allowing 3 and 5 contiguous seats folds 4 to 3 to 3,
        // then clamp is applied with the default limits 1 and 6, giving 3; an empty list leaves
        // the quantity only clamped, and a null quantity starts the fold at 2.
        val minTickets = viewModel.showtime.value?.regularTicketsInfo?.minTickets ?: 1
        val maxTickets = viewModel.showtime.value?.regularTicketsInfo?.maxTickets ?: 6
        val largestContiguous = inventoryItems.fold(viewModel.ticketQuantity.value
            ?: 2) { largestContiguous, nextInventoryItem ->
            largestContiguous.coerceAtMost(nextInventoryItem.maxContiguousSeats)
        }

        viewModel.ticketQuantity.postValue(largestContiguous.clamp(minTickets, maxTickets))
    }

    private fun createHoldOrAnonymousToken() {
        // Loading is posted before the possible token fetch, so the view shows progress through
        // both steps.
        viewModel.hold.postValue(Resource.Loading())
        if (userManager.isLoggedIn) createHold()
        else AnonymousTokenHelper(anonymousTokenListener).getAnonymousAccessToken()
    }

    private fun createHold() {
        // Static mode holds a quantity from the chosen inventory item, and pick-your-own mode
        // holds the exact seats last published to the view model. A null mode, showtime, quantity
        // or seat list sends no request.
        when (val seatingChartMode = viewModel.seatingChartMode.value) {
            is Static ->
                viewModel.showtime.value?.let { showtime ->
                    viewModel.ticketQuantity.value?.let { ticketQuantity ->
                        holdManager.holdSeatsForRegular(
                            showtime.id,
                            ticketQuantity,
                            viewModel.selectedInventoryItem,
                            true
                        )
                    }
                }
            is Pyos ->
                viewModel.showtime.value?.let { showtime ->
                    viewModel.selectedSeats.value?.let { seats ->
                        holdManager.holdSpecificSeatsForRegular(showtime.id, seats, true)
                    }
                }
            null -> Unit
        }
    }

    private fun releaseHold() {
        // Acts only when a loaded hold exists; the analytics source is set before releaseSeats,
        // and the outcome arrives through onHoldReleased or onHoldReleaseFailed.
        viewModel.hold.value?.data?.apply {
            viewModel.hold.postValue(Resource.Loading())
            segmentManager.setReleaseHoldSource(AnalyticsFields.Source.TICKET_SELECTION)
            holdManager.releaseSeats(id)
        }
    }

    internal fun getSeatingChartMode(
        showtime: Showtime,
        show: Show
    ): SeatingChartMode {
        val seatsIoEventKey = showtime.regularTicketsInfo?.seatsIoEventKey
        // Pick-your-own-seats needs both the show flag and a seats.io event key on the showtime;
        // without either the static chart URL is used.
        return if (show.isPickYourOwnSeats && seatsIoEventKey != null) {
            Pyos(seatsIoEventKey)
        } else {
            Static(show.seatingChartUrl)
        }
    }

    // Keeps the first item for each price value and sorts ascending, so items priced 20, 35 and 20
    // give two entries, 20 and 35, with the first 20 item's color and fee text.
    private fun getColoredPriceList(inventoryItems: List<InventoryItem>): List<ColoredPrice> =
        inventoryItems
            .distinctBy { it.price.value }
            .map { ColoredPrice(it.price, it.priceColorHex, it.feeText, it.hasPromotion()) }
            .sortedBy { it.price.value }

    private fun getPyosError(
        selectedSeats: List<SelectedSeat>,
        coloredPrices: List<ColoredPrice>
    ): SeatSelectionError? {
        // Falls back to limits of 1 and 6 tickets when the showtime has no regular ticket info;
        // the chart-reported violation is passed along too.
        val maxTickets = viewModel.showtime.value?.regularTicketsInfo?.maxTickets ?: 6
        val minTickets = viewModel.showtime.value?.regularTicketsInfo?.minTickets ?: 1
        return SeatSelectionError.getError(
            coloredPrices,
            selectedSeats,
            selectedSeatsViolation,
            minTickets,
            maxTickets
        )
    }

    // After the hold is cleared, inventory for the current showtime is reloaded as a full load,
    // which also re-fits the ticket quantity.
    private fun onHoldExpiredOrReleased() {
        viewModel.hold.postValue(null)
        viewModel.show.value?.data?.id?.let { loadedShowId ->
            viewModel.showtime.value?.let { showtime -> loadInventoryItems(loadedShowId, showtime.id) }
        }
    }

    override fun onClickInventoryItem(
        inventoryItem: InventoryItem,
        inventoryItemPosition: Int
    ) {
        // The stored item is what createHold sends for a static-chart hold.
        viewModel.selectedInventoryItem = inventoryItem
        viewModel.setSelectedInventoryItmePos(inventoryItemPosition)
        createHoldOrAnonymousToken()
    }

    // In pick-your-own mode this runs twice: first with no hold, to validate and request one, then
    // again from onHoldCreateSuccess, once the hold exists, to move on to checkout or
    // registration.
    override fun onClickActionButton() {
        if (viewModel.seatingChartMode.value is Pyos
            && viewModel.hold.value?.data == null
        ) {
            // Surface error to TTU if they're still selecting seats
            val selectedSeats = viewModel.selectedSeats.value ?: emptyList()
            val coloredPrices = viewModel.coloredPrices.value ?: emptyList()
            val seatSelectionError = getPyosError(selectedSeats, coloredPrices)
            seatSelectionError?.let {
                view.showSeatSelectionError(it)
                return
            }

            // Create hold if seats are valid, then continue
            createHoldOrAnonymousToken()
            return
        }

        if (userManager.isLoggedIn) {
            // The expired-hold dialog stays suppressed while checkout is open and is allowed again
            // when checkout returns; the screen closes only if a new payment was added.
            shouldShowHoldExpiredMessage = false
            router.openCheckout { addedNewPayment ->
                shouldShowHoldExpiredMessage = true
                if (addedNewPayment) view.close()
            }
        } else {
            segmentManager.setRegistrationIntent(AnalyticsFields.Intent.CHECKOUT)
            shouldShowHoldExpiredMessage = false
            // After registration, a now logged-in user's hold is marked Loading with its data kept
            // and updated with their credits (0 when absent); onHoldUpdateSuccess then sees the
            // new customer and calls this method again, which now leads to checkout.
            router.openRegistration { hasBeenRegistered ->
                shouldShowHoldExpiredMessage = true
                viewModel.hold.value?.data?.apply {
                    // Leaves the hold untouched when the user closed registration still logged
                    // out.
                    if (!userManager.isLoggedIn) return@openRegistration
                    val userCredits = credits?.value ?: 0f
                    viewModel.hold.postValue(Resource.Loading(this))
                    view.updateHold(this@TicketSelectionPresenter.holdManager, id, userCredits)
                }
            }
        }
    }

    override fun onClickReleaseHold() {
        // Selected seats are cleared by asking the chart to deselect them, while other modes
        // confirm with the user and then release the hold.
        when (viewModel.seatingChartMode.value) {
            is Pyos -> {
                // With no published selection there is nothing to deselect.
                val selectedSeats = viewModel.selectedSeats.value ?: return
                val selectedSeatIds = selectedSeats.map { it.id }
                view.deselectPyosSeats(selectedSeatIds)
            }
            else -> view.promptReleaseSeats { releaseHold() }
        }
    }

    override fun onClickBestAvailable(bestAvailableType: String?) {
        segmentManager.screenViewWhatsThis(AnalyticsFields.Source.TICKET_SELECTION)
        view.showBestAvailableDialog(bestAvailableType)
    }

    override fun onClickSeatsInfo() {
        viewModel.hold.value?.data?.seatsInfo?.apply {
            view.showSeatsDetailsDialog(this)
         }
    }

    // Checks run in order: a hold being created blocks back, selected seats go through the release
    // flow, and an existing hold needs confirmation before leaving.
    override fun onClickBack() {
        // Prevent releasing hold while it's being created
        if (holdManager.isHoldCreating) return

        // if the user has seats selected, reset them through the release flow instead
        val selectedSeats = viewModel.selectedSeats.value
        if (selectedSeats?.isNotEmpty() == true) {
            onClickReleaseHold()
            return
        }

        // Show alert if hold already created
        val hold = viewModel.hold.value
        if (hold?.data == null) view.close()
        else view.promptReleaseSeats { releaseHold() }
    }

    override fun onClickSeatingChart(sectionBlock: SVGBlock?, sectionPosition: Int) {
        when {
            // Taps made after a hold exists are only tracked, never answered with the dialog.
            viewModel.hold.value?.data != null ->
                segmentManager.trackTapStaticSeatingChart(
                    false,
                    sectionPosition,
                    sectionBlock?.name
                )

            else -> {
                // This is limiting the static chart tap dialog to one per ticket selection screen
                val shouldShowDialog = shouldShowStaticChartMessageOnTap
                if (shouldShowDialog) {
                    view.showSeatingChartTapDialog()
                    shouldShowStaticChartMessageOnTap = false
                }
                segmentManager.trackTapStaticSeatingChart(
                    shouldShowDialog,
                    sectionPosition,
                    sectionBlock?.name
                )
            }
        }
    }

    // The error is always posted, so null clears an earlier one, while seats are published only
    // when valid, so viewModel.selectedSeats keeps the last valid selection.
    internal fun updateSelectedSeatsAndError() {
        val coloredPrices = viewModel.coloredPrices.value ?: emptyList()
        val selectedSeatError =
            getPyosError(selectedSeats, coloredPrices)
        viewModel.selectedSeatError.postValue(selectedSeatError)
        // Returns from the function when an error exists.
        selectedSeatError?.apply { return }
        viewModel.selectedSeats.postValue(selectedSeats)
    }

    // Only the local list changes here; the error is computed just for analytics, and publishing
    // waits for onSelectionValid or onSelectionInvalid.
    override fun onSelectSeat(selectedSeat: SelectedSeat) {
        selectedSeats.add(selectedSeat)
        val coloredPrices = viewModel.coloredPrices.value ?: emptyList()
        val selectedSeatError =
            getPyosError(selectedSeats, coloredPrices)
        segmentManager.trackAddSeat(selectedSeat, selectedSeatError)
    }

    // An unknown id leaves the list unchanged, and the removal is still tracked with a null seat.
    override fun onDeselectSeat(seatId: String) {
        val selectedSeat = selectedSeats.find { it.id == seatId }
        if (selectedSeat != null) {
            selectedSeats.remove(selectedSeat)
        }
        val source = AnalyticsFields.SeatRemovalSource.CHART
        val coloredPrices = viewModel.coloredPrices.value ?: emptyList()
        val selectedSeatError =
            getPyosError(selectedSeats, coloredPrices)
        segmentManager.trackRemoveSeat(selectedSeat, source, selectedSeatError)
    }

    override fun onSelectionInvalid(invalidViolation: String?) {
        // Stored so every later getPyosError call includes the chart's violation until
        // onSelectionValid clears it.
        selectedSeatsViolation = SelectedSeatsViolation.fromString(invalidViolation)
        updateSelectedSeatsAndError()
    }

    override fun onSelectionValid() {
        selectedSeatsViolation = null
        updateSelectedSeatsAndError()
    }

    // Update the selected seat error once the chart has rendered, in case seats stayed selected
    override fun onSeatingChartRendered() {
        // Reads the published selection, not the local list, since it reflects what the view last
        // showed.
        val selectedSeatError =
            getPyosError(
                viewModel.selectedSeats.value ?: emptyList(),
                viewModel.coloredPrices.value ?: emptyList()
            )
        viewModel.selectedSeatError.postValue(selectedSeatError)
    }

    override fun onPriceRangeChanged(minPrice: Float, maxPrice: Float) {
        val coloredPrices = viewModel.coloredPrices.value ?: emptyList()
        // The prices are copied into an ArrayList before being passed to tracking.
        segmentManager.trackChangePriceSlider(ArrayList(coloredPrices), minPrice, maxPrice)
    }

    // region ShowsListener callbacks
    fun onShowLoaded(show: Show) {
        // Results for other shows are ignored, since the shows manager reports every show it
        // loads.
        if (show.id != showId) return
        viewModel.show.postValue(Resource.Success(show))

        var showtime: Showtime? = null
        // Posting the showtime triggers the observer set up in start(); an id missing from the
        // show closes the screen.
        if (initialShowtimeId != null) {
            showtime = show.getShowtime(initialShowtimeId)
            if (showtime != null) viewModel.showtime.postValue(showtime)
            else view.close()
        }

        // Without an initial showtime the screen view is tracked with a null selection type.
        val seatingChartMode = showtime?.let { getSeatingChartMode(it, show) }
        segmentManager.screenViewTicketSelection(
            show,
            seatingChartMode?.getSeatSelectionType(),
            showtime
        )
    }

    fun onShowLoadFailed(showId: Int, errorResponse: ServerResponse) {
        if (showId != this.showId) return
        viewModel.show.postValue(Resource.Error(errorResponse))
    }
    // endregion

    // region Inventory items callbacks
    fun onInventoryItemsSuccess(
        inventoryItems: List<InventoryItem>,
        isRefresh: Boolean
    ) {
        val inventoryItemsResource = Resource.Success(inventoryItems)
        val coloredPriceList = getColoredPriceList(inventoryItems)
        // Prices are posted before items, so views reading both get the matching price list.
        viewModel.coloredPrices.postValue(coloredPriceList)
        viewModel.inventoryItems.postValue(inventoryItemsResource)
        // A full load re-fits the ticket quantity; a refresh keeps it and rechecks the published
        // seats against the new prices, since availability may have changed.
        if (!isRefresh) updateTicketMinimum(inventoryItems)
        else {
            val selectedSeatError =
                getPyosError(viewModel.selectedSeats.value ?: emptyList(), coloredPriceList)
            viewModel.selectedSeatError.postValue(selectedSeatError)
        }

        // Inventory views are tracked only for the static chart.
        if (viewModel.seatingChartMode.value is Static) {
            val show = viewModel.show.value?.data
            segmentManager.trackViewInventoryItems(inventoryItems, show)
            segmentManager.trackViewAvailableSections(inventoryItems)
        }
    }

    fun onInventoryItemsFail(errorResponse: ServerResponse) {
        viewModel.inventoryItems.postValue(Resource.Error(errorResponse))
    }
    // endregion

    // region HoldListener callbacks
    fun onHoldCreateSuccess(hold: Hold, holdType: HoldType, position: Int) {
        // setValue makes the hold visible at once, so the following onClickActionButton sees it
        // and proceeds to checkout rather than requesting a second hold, as it would with
        // postValue.
        viewModel.hold.value = Resource.Success(hold)
        if (viewModel.seatingChartMode.value is Pyos) onClickActionButton()
    }

    fun onHoldCreateFailed(errorResponse: ServerResponse, holdType: HoldType) {
        viewModel.hold.postValue(Resource.Error(errorResponse))
    }

    fun onHoldRemainingTimeChanged(totalSecondsRemaining: Long?) {
        viewModel.remainingHoldSeconds.postValue(totalSecondsRemaining)
    }

    fun onHoldUpdateSuccess(hold: Hold, updateType: String?) {
        // Updates arrive for any hold; only one for the hold this screen shows is applied.
        val currentHold = viewModel.hold.value?.data ?: return
        if (currentHold.id != hold.id) return

        // A hold gaining a customer id, as after registration, continues the flow into checkout.
        val isClaiming = currentHold.customerId == null && hold.customerId != null
        viewModel.hold.postValue(Resource.Success(hold))
        if (isClaiming) onClickActionButton()
    }

    fun onHoldUpdateFailed(errorResponse: ServerResponse) {
        viewModel.hold.postValue(Resource.Error(errorResponse))
    }

    fun onHoldExpired() {
        if (shouldShowHoldExpiredMessage)
            // Closing the dialog also closes the screen for rush holds, or when no showtime is set
            // to fall back to.
            view.showExpiredHoldDialog {
                if (viewModel.hold.value?.data?.holdType == HoldType.RUSH
                    || viewModel.showtime.value == null) view.close()
            }
        // Only regular holds are cleared and followed by an inventory reload; other hold types
        // stay in the view model.
        when (viewModel.hold.value?.data?.holdType) {
            HoldType.REGULAR -> onHoldExpiredOrReleased()
            else -> Unit
        }
    }

    fun onHoldReleased(position: Int) {
        // The hold is cleared first; remaining chart seats are then deselected, and the screen
        // closes when it has no showtime to return to.
        onHoldExpiredOrReleased()
        val selectedSeats = viewModel.selectedSeats.value
        if (selectedSeats?.isNotEmpty() == true) onClickReleaseHold()
        if (viewModel.showtime.value == null) view.close()
    }

    fun onHoldReleaseFailed() = Unit
    // endregion

    // region AnonymousTokenListener callbacks
    fun onAnonymousTokenSuccess() = createHold()
    // The error is posted on the hold so the view leaves the Loading state set by
    // createHoldOrAnonymousToken.
    fun onAnonymousTokenFail(errorResponse: ServerResponse) {
        viewModel.hold.postValue(Resource.Error(errorResponse))
    }
    // endregion
}
