/*
 * Drives the order confirmation screen for a single order. start registers a listener with the
 * orders manager, looks up the order, and asks the production repository for that order's show; a
 * successful load fills the view. The order and production fields stay null until that succeeds,
 * and the click handlers read them. Wallet pass creation is asynchronous: onAddToPassesClick shows
 * progress, and the listener's success or failure callback hides it. tearDown must be paired with
 * start so the listener is not left registered.
 */
package com.brironex.BriroNex.presenters

import android.net.Uri
import com.brironex.BriroNex.contracts.OrderConfirmationContract
import com.brironex.BriroNex.manager.OrdersManager
import com.brironex.BriroNex.manager.SegmentManager
import com.brironex.BriroNex.manager.simplelisteners.SimpleOrdersListener
import com.brironex.BriroNex.repositories.ProductionRepositoryImpl
import com.brironex.BriroNex.repositories.Resource
import com.brironex.data.MarketingConsentStatus
import com.brironex.data.Order
import com.brironex.data.OrderBase
import com.brironex.data.Production
import com.brironex.data.contentful.mapsUri
import com.brironex.data.hasAllNullFields
import com.brironex.data.hold.DeliveryMethod
import com.brironex.server.ServerResponse
import com.brironex.server.api.call.ApiPutAccountConsents
import com.brironex.ui.utils.EventUtils

internal class OrderConfirmationPresenter(
    private val view: OrderConfirmationContract.View,
    private val orderId: Int,
    private val stringProvider: OrderConfirmationContract.StringProvider,
    private val ordersManager: OrdersManager = OrdersManager.getInstance(),
    private val productionRepositoryImpl: ProductionRepositoryImpl = ProductionRepositoryImpl(),
    private val segmentManager: SegmentManager = SegmentManager.getInstance(),
) : OrderConfirmationContract.Presenter {

    /**
     * Set only when getOrder returns an order; if it stays null, the calendar and wallet-pass
     * clicks do nothing.
     */
    private var order: Order? = null
    /**
     * Assigned after initOrderAndProduction runs, so directions clicks do nothing until the first
     * successful load.
     */
    private var production: Production? = null

    /**
     * Leaves the screen untouched when the loaded production's show id differs from the order's
     * showId. In that case no analytics event or consent dialog fires either.
     */
    private fun initOrderAndProduction(production: Production) {
        order?.let { order ->
            if (order.showId != production.show.id) {
                return
            }

            segmentManager.screenViewOrderSummary(order)

            view.showConsentDialogIfNeeded(order, true)

            setOrderViews(order, production)
        }
    }

    /**
     * Fills the view from the order and production and decides which action buttons appear.
     */
    private fun setOrderViews(order: Order, production: Production) {
        with(view) {
            setConfirmationEmailAddress(order.email)
            setConfirmationNumber(order.confirmationNumber)
            production.product.heroImage?.let { setHeaderImageUri(it.url) }
            setDeliverySubtitle(order.deliveryMethod.subtitle)
            setDeliveryInstructions(order.deliveryInstructionsText)

            // The concierge image needs both hand delivery and a non-empty image URL; any other
            // combination hides those fields.
            if (order.deliveryMethod == DeliveryMethod.HAND_DELIVERED && !order.deliveryImageUrl.isNullOrEmpty()) {
                setConciergeImageUri(order.deliveryImageUrl)
            } else {
                hideConciergeFields()
            }

            val isHideAllocationDate = production.show.hideAllocationDate

            // The calendar button needs a part-two show time.
            val showCalendarActionButton = order.partTwoShowDateTime != null
            val showDirectionsActionButton = production.shouldShowVenue
            // Shown only when the allocation date is visible and there are barcodes. With
            // hideAllocationDate false and one barcode URL, the button is shown.
            val showAddToPassesActionButton = !isHideAllocationDate && order.barcodeImageUrls.isNotEmpty()
            // Support is the exact negation of directions, so exactly one of the two buttons is
            // shown.
            val showSupportActionButton = !production.shouldShowVenue
            configureActionButtons(
                showCalendarActionButton,
                showDirectionsActionButton,
                showAddToPassesActionButton,
                showSupportActionButton,
            )

            setDetailsView(order, production.show)
        }
    }

    /**
     * True only with a theater, a venue address, and at least one non-null field in that address.
     */
    private val Production.shouldShowVenue: Boolean
        get() {
            val theater = show.theater
            val address = show.venueAddress

            return theater != null && address != null && !address.hasAllNullFields
        }

    /**
     * Forwards the orders manager's wallet-pass callbacks to this presenter's public handlers.
     */
    private val ordersListener = object : SimpleOrdersListener() {
        override fun onGooglePassCreateSuccess(createOrgPassResponse: Uri?) {
            this@OrderConfirmationPresenter.onGooglePassCreateSuccess(createOrgPassResponse)
        }

        override fun onGooglePassCreateFail(error: ServerResponse?) {
            this@OrderConfirmationPresenter.onGooglePassCreateFail(error)
        }
    }

    /**
     * Handed to createCalendarEvent, and it receives the permission results forwarded by
     * onRequestPermissionsResult.
     */
    private val permissionsCallback = EventUtils.PermissionsCallback()

    override fun start() {
        view.showProgress()

        ordersManager.addListener(ordersListener)

        // If getOrder returns null, no production request is made.
        ordersManager.getOrder(orderId)?.let { order ->
            this.order = order
            productionRepositoryImpl.getProduction(order.showId) { result ->
                when (result) {
                    is Resource.Success -> {
                        view.hideProgress()
                        // The parameter is used here because the production field is still unset
                        // at this point.
                        initOrderAndProduction(result.safeData)
                        production = result.safeData
                    }
                    is Resource.Loading -> {
                        view.showProgress()
                    }
                    is Resource.Error -> {
                        view.hideProgress()
                        // Falls back to the generic message when the error has no response or no
                        // message.
                        val errorMessage = result.errorResponse?.errorMessage ?: stringProvider.getGenericErrorMessage()
                        view.showErrorMessage(errorMessage)
                    }
                }
            }
        }
    }

    override fun tearDown() {
        ordersManager.removeListener(ordersListener)
    }

    override fun onAddToCalendarClick(isHandDelivery: Boolean) {
        order?.let { passedOrder ->
            view.createCalendarEvent(passedOrder, permissionsCallback, isHandDelivery)
        }
    }

    override fun onGetDirectionsClick() {
        production?.venue?.mapsUri?.let(view::openActionView)
    }

    /**
     * Progress stays visible until onGooglePassCreateSuccess or onGooglePassCreateFail hides it.
     */
    override fun onAddToPassesClick() {
        val order = this.order ?: return

        view.showProgress()

        ordersManager.createGooglePass(order.id)
    }

    override fun onSupportClick() {
        view.openWebView("https://support.ticketing.example")
    }

    override fun onViewOrdersClick() {
        view.openMyOrders()
    }

    override fun onCloseClick() {
        view.close()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        permissionsCallback.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    fun onGooglePassCreateSuccess(uri: Uri?) {
        view.hideProgress()

        // A null URI only clears progress; nothing is tracked or opened.
        if (uri == null) {
            return
        }

        segmentManager.trackAddTicketToWallet()

        view.openActionView(uri)
    }

    fun onGooglePassCreateFail(error: ServerResponse?) {
        view.hideProgress()

        val errorMessage = error?.errorMessage ?: stringProvider.getGenericErrorMessage()
        view.showErrorMessage(errorMessage)
    }

    override fun onPartnerNewsletterShown(order: OrderBase, accepted: Boolean) {
        val accountId = order.account.id
        val status = MarketingConsentStatus.fromBoolean(accepted)
        // Sends the consent choice for the order's account without observing the response.
        ApiPutAccountConsents(null, accountId, status).send()
    }
}
