/*
 * Takes a pending order invite from the invite manager, fetches its details, and then drives the
 * router through the loading overlay, the invite sheet, optional login, the accept request, an
 * order refetch and the confirmation screen. checkForInviteToAccept must run first, because it
 * copies the params into this view model, and the accept steps read only that copy. Results are
 * published through two StateFlows, orderInviteDetails for the sheet and acceptedOrder for the
 * acceptance, while the callbacks also call the router directly. Each API call is cancelled before
 * it is replaced, and again in onCleared.
 */
package com.brironex.BriroNex.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import com.brironex.BriroNex.R
import com.brironex.BriroNex.fragment.AcceptOrderTransferSheetDisplay
import com.brironex.BriroNex.interfaces.StringResolver
import com.brironex.BriroNex.manager.AcceptOrderInviteManager
import com.brironex.BriroNex.manager.AcceptOrderInviteParams
import com.brironex.BriroNex.manager.OrdersManager
import com.brironex.BriroNex.manager.RewardsManager
import com.brironex.BriroNex.manager.UserManager
import com.brironex.BriroNex.repositories.OrderRepository
import com.brironex.BriroNex.repositories.OrderRepositoryImpl
import com.brironex.BriroNex.repositories.Resource
import com.brironex.data.InviteStatus
import com.brironex.data.Order
import com.brironex.data.TicketInviteResponse
import com.brironex.server.ServerCallBase
import com.brironex.server.ServerResponse
import com.brironex.server.api.call.ApiGetOrderInviteDetails
import com.brironex.server.api.call.ApiPatchOrderInvite
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.ApiOrderInviteDetailsParser

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class AcceptOrderInviteViewModel(
    var router: AcceptOrderInviteRouter,
    var stringResolver: StringResolver,
    val acceptOrderInviteManager: AcceptOrderInviteManager = AcceptOrderInviteManager.getInstance(),
    val userManager: UserManager = UserManager.getInstance(),
    val ordersManager: OrdersManager = OrdersManager.getInstance(),
    val rewardsManager: RewardsManager = RewardsManager.getInstance(),
    val orderRepository: OrderRepository = OrderRepositoryImpl(),
) : ViewModel() {

    /**
     * Copy of the manager's params that the accept steps read. It is set by checkForInviteToAccept
     * and cleared only in onAcceptInviteSuccess, so after a failed accept or a decline it stays
     * set, and a later tap on accept reuses it.
     */
    private var pendingOrderInviteParams: AcceptOrderInviteParams? = null

    /**
     * Kept so that a repeated request can cancel the previous one, and so that onCleared can
     * cancel both calls.
     */
    private var getInviteDetailsApiCall: ApiGetOrderInviteDetails? = null
    private var acceptInviteApiCall: ApiPatchOrderInvite? = null

    /**
     * Null until the first check, then Loading, then Success with the sheet text or Error. A
     * non-pending invite leaves it at Loading and is reported only through router.showMessage.
     */
    private val _orderInviteDetails: MutableStateFlow<Resource<AcceptOrderTransferSheetDisplay>?> =
        MutableStateFlow(null)
    val orderInviteDetails = _orderInviteDetails.asStateFlow()

    private val _acceptedOrder: MutableStateFlow<Resource<Order>?> =
        MutableStateFlow(null)
    val acceptedOrder = _acceptedOrder.asStateFlow()


    fun checkForInviteToAccept() {
        // Does nothing when no invite is pending, so calling it again after the manager is cleared
        // has no effect.
        val pendingOrderInviteParams = acceptOrderInviteManager.pendingOrderInviteParams ?: return

        getInviteDetailsApiCall?.cancel()

        // The params are cleared in the manager, so the same pending invite is picked up once; the
        // copy kept here is what acceptInvite uses later.
        this.pendingOrderInviteParams = acceptOrderInviteManager.pendingOrderInviteParams
        acceptOrderInviteManager.clearPendingOrderInvite()

        _orderInviteDetails.value = Resource.Loading()
        router.showFullScreenLoading()

        getInviteDetailsApiCall = ApiGetOrderInviteDetails(
            pendingOrderInviteParams.orderId,
            pendingOrderInviteParams.inviteId,
            pendingOrderInviteParams.inviteToken,
            getInviteDetailsCallback
        ).apply {
            send()
        }
    }

    /**
     * Initialized with the other properties at construction, so it already exists by the time
     * checkForInviteToAccept passes it to the call.
     */
    private val getInviteDetailsCallback = object : ApiCallback<ApiOrderInviteDetailsParser> {
        override fun onSuccess(serverCall: ServerCallBase<*>, parsedResponse: ApiOrderInviteDetailsParser) {
            val ticketInviteResponse = parsedResponse.ticketInviteResponse

            // Any status other than PENDING shows that status's acceptance error instead of the
            // sheet, and closing the message dismisses the sheet.
            if (ticketInviteResponse.status != InviteStatus.PENDING) {
                val error = ticketInviteResponse.status.getAcceptanceAttemptError()

                router.hideFullScreenLoading()
                router.showMessage(
                    title = error.title,
                    message = error.message,
                    onClose = { router.dismissInviteDetailsSheet() },
                )
                return
            }

            // The display is placed in the flow before the sheet is presented, so it is already
            // there when the sheet opens.
            _orderInviteDetails.value = Resource.Success(ticketInviteResponse.toSheetDisplay())
            router.hideFullScreenLoading()
            router.presentInviteDetailsSheet()
        }

        override fun onFail(serverCall: ServerCallBase<*>, errorResponse: ServerResponse) {
            router.hideFullScreenLoading()
            router.showError(errorResponse)

            _orderInviteDetails.value = Resource.Error(errorResponse)
        }
    }

    /**
     * The PATCH response is parsed with the details parser but not read; a success only triggers a
     * refetch of the order.
     */
    private val acceptInviteCallback = object : ApiCallback<ApiOrderInviteDetailsParser> {
        override fun onSuccess(serverCall: ServerCallBase<*>, parsedResponse: ApiOrderInviteDetailsParser) {
            fetchOrderAfterAcceptance()
        }

        override fun onFail(serverCall: ServerCallBase<*>, errorResponse: ServerResponse) {
            router.hideFullScreenLoading()

            // acceptedOrder goes from Loading to Error, and the message shows the server's own
            // title and text.
            _acceptedOrder.value = Resource.Error(errorResponse)

            router.showMessage(
                title = errorResponse.getErrorTitle(),
                message = errorResponse.getErrorMessage(),
                onClose = { router.dismissInviteDetailsSheet() },
            )
        }
    }

    /**
     * When the user is logged out, acceptance is deferred to the callback handed to
     * presentLoginSignup.
     */
    fun onTapAcceptInvite() {
        if (userManager.isLoggedIn()) {
            acceptInvite()
        } else {
            router.presentLoginSignup {
                acceptInvite()
            }
        }
    }

    /**
     * Declining sends no request. It only shows a confirmation message naming the sender, and
     * closing that message dismisses the sheet.
     */
    fun onTapDeclineInvite(senderName: String) {
        router.showMessage(
            title = stringResolver.getString(R.string.accept_invite_decline_confirmation_title),
            message = stringResolver.getString(R.string.accept_invite_decline_confirmation_message, senderName),
            onClose = {
                router.dismissInviteDetailsSheet()
            }
        )
    }

    private fun acceptInvite() {
        // Does nothing unless an invite was checked and not yet accepted.
        val pendingOrderInviteParams = pendingOrderInviteParams ?: return

        acceptInviteApiCall?.cancel()

        _acceptedOrder.value = Resource.Loading()
        router.showFullScreenLoading()

        // Sends the same order id, invite id and token that were used for the details fetch, with
        // the ACCEPTED status.
        acceptInviteApiCall = ApiPatchOrderInvite(
            pendingOrderInviteParams.orderId,
            pendingOrderInviteParams.inviteId,
            pendingOrderInviteParams.inviteToken,
            InviteStatus.ACCEPTED,
            acceptInviteCallback
        ).apply {
            send()
        }
    }

    private fun fetchOrderAfterAcceptance() {
        val pendingOrderInviteParams = pendingOrderInviteParams ?: return
        // The order id arrives as a string and must parse as an Int, so "123" becomes 123; a
        // non-numeric id returns without fetching.
        val orderId = pendingOrderInviteParams.orderId.toIntOrNull() ?: return

        orderRepository.getOrder(orderId) { resource ->
            when (resource) {
                is Resource.Loading -> {
                    // Loading is forwarded without touching the overlay, which acceptInvite has
                    // already shown.
                    _acceptedOrder.value = resource
                }
                is Resource.Success -> {
                    router.hideFullScreenLoading()
                    _acceptedOrder.value = resource

                    // A Success with null data still updates the flow but skips the store update
                    // and navigation.
                    resource.data?.let { order ->
                        onAcceptInviteSuccess(order)
                    }
                }
                is Resource.Error -> {
                    router.hideFullScreenLoading()
                    _acceptedOrder.value = resource

                    // This error comes after the server has already accepted the invite, so the
                    // title reports success while the message reports that the order fetch failed.
                    router.showMessage(
                        title = stringResolver.getString(R.string.accept_invite_success_title),
                        message = stringResolver.getString(R.string.accept_invite_success_order_fetch_error_message),
                        onClose = {
                            router.dismissInviteDetailsSheet()
                        }
                    )
                }
            }
        }
    }

    private fun onAcceptInviteSuccess(order: Order) {
        // Cleared so that later accept taps return early in acceptInvite.
        pendingOrderInviteParams = null

        // The fetched order is stored in the orders manager before the rewards summary is
        // requested and navigation happens.
        ordersManager.addOrUpdateOrder(order)

        rewardsManager.getOrLoadRewardsSummary(true)

        router.dismissInviteDetailsSheet()
        // The sheet is dismissed before the confirmation for the new order id is presented.
        router.presentOrderConfirmation(order.id)
    }

    override fun onCleared() {
        super.onCleared()

        getInviteDetailsApiCall?.cancel()
        acceptInviteApiCall?.cancel()
    }

    private fun TicketInviteResponse.toSheetDisplay(): AcceptOrderTransferSheetDisplay {
        // The ticket count is passed twice: once to choose the plural form and once to fill the
        // placeholder. With three ticket ids, quantity 3 selects the form and 3 is inserted.
        val ticketsPlurals = stringResolver.getQuantityString(
            R.plurals.order_tickets,
            ticketIds.size,
            ticketIds.size
        )

        val title = stringResolver.getString(
            R.string.accept_invite_sheet_description,
            acceptanceDisplay.senderName,
            ticketsPlurals,
            acceptanceDisplay.showName
        )

        return AcceptOrderTransferSheetDisplay(
            imageUrl = acceptanceDisplay.showSquarePosterUrl,
            title = title,
            acceptOptionTitle = stringResolver.getString(R.string.cross_app_accept),
            declineOptionTitle = stringResolver.getString(R.string.cross_app_decline),
            senderName = acceptanceDisplay.senderName,
        )
    }

    companion object {
        /**
         * Only the router and the string resolver are supplied here; the other dependencies take
         * their defaults, which are the managers' getInstance values and a new
         * OrderRepositoryImpl.
         */
        fun factory(router: AcceptOrderInviteRouter, stringResolver: StringResolver): ViewModelProvider.Factory {
            return viewModelFactory {
                initializer { AcceptOrderInviteViewModel(router, stringResolver) }
            }
        }
    }

}
