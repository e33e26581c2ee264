/*
 * Backs an order confirmation screen: assigning orderId reads the order from OrdersManager and
 * starts loading its production, an attachment product list picked by remote config, and the
 * rewards summary. Four LiveData sources (order, production, product list, customer) feed the
 * confirmationDetails mediator, and combineDetails recomputes the screen state whenever any one of
 * them changes. Listeners registered on the orders and user managers push later order patches,
 * pass results and customer updates back into those sources. One-off UI actions go out through the
 * event stream. A ghost patron form and an invite flow post their progress through
 * newAssignedCustomer.
 */
package com.brironex.BriroNex.viewmodel

import android.net.Uri
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.brironex.BriroNex.R
import com.brironex.BriroNex.activity.AttachmentInfo
import com.brironex.BriroNex.activity.AttachmentVoucherInfo
import com.brironex.BriroNex.activity.OrderConfirmationDetails
import com.brironex.BriroNex.extensions.isSameYearAs
import com.brironex.BriroNex.manager.OrdersManager
import com.brironex.BriroNex.manager.RewardsManager
import com.brironex.BriroNex.manager.UserManager
import com.brironex.BriroNex.manager.simplelisteners.SimpleOrdersListener
import com.brironex.BriroNex.manager.simplelisteners.SimpleUserListener
import com.brironex.BriroNex.repositories.AccountConsentRepository
import com.brironex.BriroNex.repositories.AccountConsentRepositoryImpl
import com.brironex.BriroNex.repositories.GrowthBookBoolean
import com.brironex.BriroNex.repositories.GrowthBookJson
import com.brironex.BriroNex.repositories.GrowthBookRepository
import com.brironex.BriroNex.repositories.GrowthBookRepositoryImpl
import com.brironex.BriroNex.repositories.ProductListRepository
import com.brironex.BriroNex.repositories.ProductListRepositoryImpl
import com.brironex.BriroNex.repositories.ProductionRepository
import com.brironex.BriroNex.repositories.ProductionRepositoryImpl
import com.brironex.BriroNex.repositories.Resource
import com.brironex.BriroNex.utils.BarcodeViewState
import com.brironex.data.Customer
import com.brironex.data.InviteStatus
import com.brironex.data.MinifiedCustomer
import com.brironex.data.Order
import com.brironex.data.OrderBase
import com.brironex.data.getMapsUri
import com.brironex.data.ProductType
import com.brironex.data.Production
import com.brironex.data.Ticket
import com.brironex.data.contentful.getMapsUri
import com.brironex.data.contentful.ProductList
import com.brironex.data.membership.RewardsSummary
import com.brironex.data.membership.gradient
import com.brironex.data.membership.tierColor
import com.brironex.data.utils.optStringOrNull
import com.brironex.server.ServerCallBase
import com.brironex.server.ServerResponse
import com.brironex.server.api.call.ApiPatchOrderInvite
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.ApiEmptyParser
import com.brironex.server.api.response.parser.ApiOrderInviteDetailsParser
import com.brironex.ui.compose.components.ColorStyle
import com.brironex.ui.compose.components.RewardsMessageDisplay
import com.brironex.ui.text.validation.EmailTextValidator
import com.brironex.ui.text.validation.Field
import com.brironex.ui.text.validation.MinLengthTextValidator
import com.brironex.ui.text.validation.Validity
import com.brironex.ui.utils.contrastingForegroundColor
import com.brironex.ui.utils.EventUtils
import com.brironex.ui.view.countdown.CountdownSection
import com.brironex.ui.view.countdown.CountdownSectionType
import java.util.Calendar

/**
 * Each dependency defaults to a shared manager instance or a new repository implementation, and
 * all of them can be passed in through the constructor instead.
 */
class OrderConfirmationViewModel(
    private val productionRepository: ProductionRepository = ProductionRepositoryImpl(),
    private val ordersManager: OrdersManager = OrdersManager.getInstance(),
    private val accountRepository: AccountConsentRepository = AccountConsentRepositoryImpl(),
    private val productListRepository: ProductListRepository = ProductListRepositoryImpl(),
    private val growthBookRepository: GrowthBookRepository = GrowthBookRepositoryImpl.sharedInstance,
    private val rewardsManager: RewardsManager = RewardsManager.getInstance(),
    private val userManager: UserManager = UserManager.getInstance()
) : ViewModel() {

    /**
     * Actions the screen must perform once, such as opening a view, showing a dialog or reporting
     * a failure; they are posted on _event rather than kept as state.
     */
    sealed class Event {
        class OnPatchOrderFailure(val error: ServerResponse) : Event()
        class OnAddToCalendar(
            val order: Order,
            val permissionsCallback: EventUtils.PermissionsCallback,
            val isSecondPart: Boolean
        ) : Event()

        class OnOpenActionView(val uri: Uri) : Event()
        class OnOpenWebView(val url: String) : Event()
        class OnClaimTicketProtectionSuccess(val confirmationMessage: String, val confirmationTitle: String) : Event()
        class OnClaimTicketProtectionFailure(val error: ServerResponse) : Event()
        class OnShowCancelInviteDialog(val inviteId: Int, val isPendingInvite: Boolean) : Event()
        object OnOpenGhostPatronForm : Event()
        class OnInitiateInvite(val order: Order, val ticketIds: List<Int>) : Event()

        object OnShowFullScreenLoading : Event()
        object OnHideFullScreenLoading : Event()

        object OnConfirmationEmailResendSuccess : Event()
    }

    companion object {
        /**
         * Outside the post-checkout flow the answer is always true; after checkout it is true only
         * for an Available barcode. For example, isPostCheckout = true with a null barcodeState
         * gives false.
         */
        fun shouldRenderImmediately(isPostCheckout: Boolean, barcodeState: BarcodeViewState?): Boolean {
            if (!isPostCheckout) return true
            return barcodeState is BarcodeViewState.Available
        }
    }

    /**
     * A null customer is ignored, so the last known customer stays in place; a non-null one flows
     * through _customer into confirmationDetails.
     */
    private val customerListener = object : SimpleUserListener() {
        override fun onUserUpdateSuccess(customer: Customer?, isLogout: Boolean) {
            customer?.let { _customer.value = Resource.Success(it) }
        }
    }

    private val ordersListener = object : SimpleOrdersListener() {
        override fun onOrdersAndLotteryLoaded(orders: ArrayList<OrderBase>?) {
            // return if we don't have order info or new order list
            orders ?: return
            // Only Order entries are searched; if the current order is absent, _order keeps its
            // previous value. The value is set directly, which LiveData allows only on the main
            // thread.
            val newOrderInfo = orders.filterIsInstance<Order>().find { it.id == orderId } ?: return
            _order.value = Resource.Success(newOrderInfo)
        }

        override fun onOrderPatchSuccess(order: Order) {
            // Patches to other orders are ignored, because the manager reports every order to
            // every listener.
            if (order.id != orderId) return
            _order.postValue(Resource.Success(order))
            // The flag is set only by the email-change path of resendConfirmationEmail, so that
            // path's successful patch is reported as a resend.
            if (isResendingConfirmationEmail) {
                isResendingConfirmationEmail = false
                _event.postValue(Event.OnConfirmationEmailResendSuccess)
            }

            // A pending ghost patron submission holds Loading(customer); the same customer is
            // promoted to Success once the patch succeeds.
            if (_newAssignedCustomer.value is Resource.Loading<*>) {
                _newAssignedCustomer.value?.data?.let { _newAssignedCustomer.postValue(Resource.Success(it)) }
            }
        }

        override fun onOrderPatchFail(orderId: Int, error: ServerResponse) {
            if (orderId != this@OrderConfirmationViewModel.orderId) return
            // The flag is cleared so that a later, unrelated successful patch is not reported as a
            // resend.
            if (isResendingConfirmationEmail) isResendingConfirmationEmail = false
            _event.postValue(Event.OnPatchOrderFailure(error))

            // A pending ghost patron submission becomes an Error that carries the server response.
            if (_newAssignedCustomer.value is Resource.Loading<*>) {
                _newAssignedCustomer.postValue(Resource.Error(error))
            }
        }

        override fun onGooglePassCreateSuccess(uri: Uri?) {
            // A null uri is turned into Error(null), so observers still leave the Loading state
            // set by onAddToPassesClick.
            _passUri.postValue(if (uri != null) Resource.Success(uri) else Resource.Error(null))
        }

        override fun onGooglePassCreateFail(e: ServerResponse) {
            _passUri.postValue(Resource.Error(e))
        }

        override fun onTicketProtectionRedeemed(confirmationMessage: String, confirmationTitle: String) {
            _event.postValue(Event.OnClaimTicketProtectionSuccess(confirmationMessage, confirmationTitle))
        }

        override fun onTicketProtectionRedeemedFail(e: ServerResponse) {
            _event.postValue(Event.OnClaimTicketProtectionFailure(e))
        }
    }

    private val _event = LiveEvent<Event>()
    val event: LiveData<Event> = _event
    private val _order = MutableLiveData<Resource<Order?>>()
    private val _production = MutableLiveData<Resource<Production?>>()
    /**
     * This starts as Loading so that no Success is produced before getOrderAndProduction has a
     * chance to resolve the product list.
     */
    private val _attachmentProductList = MutableLiveData<Resource<ProductList?>>(Resource.Loading())

    private val _canStartAttachmentCarouselTimer = MutableLiveData(false)
    val canStartAttachmentCarouselTimer: LiveData<Boolean> = _canStartAttachmentCarouselTimer

    /**
     * This is true only between changeOrderEmail being called and its patch result arriving
     * through ordersListener.
     */
    private var isResendingConfirmationEmail = false
    val confirmationDetails = MediatorLiveData<Resource<OrderConfirmationDetails?>>()

    private val _passUri = MutableLiveData<Resource<Uri?>>()
    val passUri: LiveData<Resource<Uri?>> = _passUri

    private val _customer = MutableLiveData<Resource<Customer>>()
    private val customer: LiveData<Resource<Customer>> = _customer

    /**
     * A null value means idle. Loading(customer) means a submission is in flight, and Success or
     * Error reports the outcome. An Error with null data marks a form that failed validation.
     */
    private val _newAssignedCustomer: MutableLiveData<Resource<MinifiedCustomer?>?> = MutableLiveData()
    val newAssignedCustomer: LiveData<Resource<MinifiedCustomer?>?> = _newAssignedCustomer

    /**
     * One instance is handed out with every OnAddToCalendar event, and onRequestPermissionsResult
     * forwards permission results to it.
     */
    private val permissionsCallback = EventUtils.PermissionsCallback()

    /**
     * Assigning any non-null id, including the current one, reloads everything. Assigning null
     * only clears the id, which makes the listeners ignore later callbacks.
     */
    var orderId: Int? = null
        set(value) {
            field = value
            value?.let { getOrderAndProduction(it) }
        }

    // rewards
    private var rewardsSummary: RewardsSummary? = null

    /**
     * The listeners registered here must be removed in onCleared. Each source lambda passes its
     * own fresh value and reads the other three sources' current values.
     */
    init {
        ordersManager.addListener(ordersListener)
        userManager.addListener(customerListener)

        confirmationDetails.addSource(_order) {
            confirmationDetails.value = combineDetails(_production.value, it, _attachmentProductList.value, _customer.value)
        }

        confirmationDetails.addSource(_production) {
            confirmationDetails.value =
                    combineDetails(it, _order.value, _attachmentProductList.value, _customer.value)
        }

        confirmationDetails.addSource(_attachmentProductList) {
            confirmationDetails.value =
                    combineDetails(_production.value, _order.value, it, _customer.value)
        }

        confirmationDetails.addSource(customer) {
            confirmationDetails.value =
                    combineDetails(_production.value, _order.value, _attachmentProductList.value, it)
        }
    }

    /**
     * One validator is shared by both name fields and one by both email fields; each Field maps
     * the validator result to Valid or to Invalid with its error string resource.
     */
    private val nameValidator = MinLengthTextValidator(1)
    private val emailValidator = EmailTextValidator()

    val emailField = Field("") {
        when (emailValidator.isValid(it)) {
            true -> Validity.Valid
            false -> Validity.Invalid(com.brironex.BriroNex.R.string.checkout_field_error_email)
        }
    }

    val ghostPatronFirstNameField = Field("") {
        when (nameValidator.isValid(it)) {
            true -> Validity.Valid
            false -> Validity.Invalid(com.brironex.BriroNex.R.string.registration_enter_first_name)
        }
    }
    val ghostPatronLastNameField = Field("") {
        when (nameValidator.isValid(it)) {
            true -> Validity.Valid
            false -> Validity.Invalid(com.brironex.BriroNex.R.string.registration_enter_last_name)
        }
    }
    val ghostPatronEmailField = Field("") {
        when (emailValidator.isValid(it)) {
            true -> Validity.Valid
            false -> Validity.Invalid(com.brironex.BriroNex.R.string.checkout_field_error_email)
        }
    }

    /**
     * The three ghost patron fields must all be valid; the standalone emailField is not part of
     * this check.
     */
    fun isGhostPatronFormValid(): Boolean {
        return ghostPatronFirstNameField.validity.isValid &&
                ghostPatronLastNameField.validity.isValid &&
                ghostPatronEmailField.validity.isValid
    }

    /**
     * The largest unlock threshold not above numSeats picks the message. With keys 2, 4 and 6 and
     * numSeats 5, the keys sorted descending are 6, 4, 2, and the first one ≤ 5 is 4. With
     * numSeats 1 the result is null. A show in a different year from now gives null, while a
     * missing show date skips that check.
     */
    @VisibleForTesting
    fun createUnlockDisplay(now: Calendar = Calendar.getInstance()): RewardsMessageDisplay? {
        // no unlock display for a show that is not in the same year as now
        _order.value?.data?.showDateTime?.let { if (!it.isSameYearAs(now)) return null }

        // Without order data, or without a seat count, there is nothing to display.
        _order.value?.data ?: return null
        val numSeats = _order.value?.data?.numSeats ?: return null
        val message = rewardsSummary?.unlockMessagesByNumTickets?.unlockMessages?.keys?.sortedDescending()
                ?.firstOrNull { it <= numSeats }
                ?.let { threshold -> rewardsSummary?.unlockMessagesByNumTickets?.unlockMessages?.get(threshold) }
                ?: return null

        return RewardsMessageDisplay(
            message.name,
            "rewards",
            message.postPurchaseMessage1,
            message.postPurchaseMessage2,
            R.drawable.ic_loyalty_star_filled,
            message.tierColor().contrastingForegroundColor(),
            ColorStyle.Gradient(message.gradient())
        )
    }

    /**
     * The managers come from shared instances, so removing the listeners stops them from calling
     * back into a cleared ViewModel.
     */
    override fun onCleared() {
        super.onCleared()
        userManager.removeListener(customerListener)
        ordersManager.removeListener(ordersListener)
    }

    /**
     * Precedence runs as follows: an order error first, then Loading with no data while the order
     * is missing or loading. Next comes Loading with partial data while the production or product
     * list is loading, and Success otherwise. A production error does not block Success; the
     * order's own show values are used instead.
     */
    fun combineDetails(
        productionResource: Resource<Production?>?,
        orderResource: Resource<Order?>?,
        attachmentProductListResource: Resource<ProductList?>?,
        customerResource: Resource<Customer>?
    ): Resource<OrderConfirmationDetails?> {
        // an order error takes precedence over everything else
        if (orderResource is Resource.Error) return Resource.Error(orderResource.errorResponse)

        // Before any load, and when an Error has no data, the order source is null or data-less,
        // so the result is Loading without details.
        val order = orderResource?.data ?: return Resource.Loading()
        if (orderResource is Resource.Loading) return Resource.Loading()

        // set default show values in case we don't have access to production info
        val show = order.show

        if (productionResource is Resource.Loading
            || attachmentProductListResource is Resource.Loading
        ) {
            // Partial details let the screen draw from the order's own show info. isSingleTicket
            // stays false and attachments stay off until both loads finish.
            return Resource.Loading(
                data = OrderConfirmationDetails(
                    order = order,
                    showName = show.name,
                    showImageUrl = show.posterUrl,
                    theaterName = show.theater?.name,
                    isSingleTicket = false,
                    attachmentInfo = null,
                    showUnlockDisplay = createUnlockDisplay(),
                    customer = if (customerResource != null) customerResource.data else null
                )
            )
        }

        // Each field prefers production data and falls back to the order's show separately. For
        // example, a production without a venue still uses production.name but takes
        // show.theater?.name.
        val production = productionResource?.data?.product
        val showName = (production?.name ?: show.name)
        val showImageUrl = (production?.posterImage?.url ?: show.posterUrl)
        val theaterName = (production?.venue?.name ?: show.theater?.name)
        // A missing production or a null hideAllocationDate counts as not a single ticket.
        val isSingleTicket = production?.hideAllocationDate ?: false

        // Attachment info is null whenever the product list is null, as with no configured list id
        // or a failed load without data. The voucher may be null even when a list exists.
        val attachmentInfo = attachmentProductListResource?.data?.let { productList ->
            AttachmentInfo(
                productList = productList,
                voucherInfo = getAttachmentVoucherInfo(order.locationId)
            )
        }

        // This is called on every Success recomputation, with no callback; only the callback in
        // getOrderAndProduction updates rewardsSummary.
        rewardsManager.getOrLoadRewardsSummary(true)
        val userCustomer = if (customerResource != null) { customerResource.data } else null

        return Resource.Success(
            OrderConfirmationDetails(
                order = order,
                showName = showName,
                showImageUrl = showImageUrl,
                theaterName = theaterName,
                isSingleTicket = isSingleTicket,
                attachmentInfo = attachmentInfo,
                showUnlockDisplay = createUnlockDisplay(),
                customer = userCustomer
            )
        )
    }

    /**
     * A missing order posts Error(null) and starts no other request. Otherwise production and
     * product list are set to Loading next to the order, so combineDetails reports partial Loading
     * rather than Success until their requests return.
     */
    fun getOrderAndProduction(orderId: Int) {
        val order = ordersManager.getOrder(orderId)
        if (order == null) {
            _order.postValue(Resource.Error(null))
            return
        }

        _production.postValue(Resource.Loading())
        _order.postValue(Resource.Success(order))
        _attachmentProductList.postValue(Resource.Loading())

        // The production is fetched by the order's show id, and whatever Resource the repository
        // returns, error included, goes straight into _production.
        productionRepository.getProduction(order.show.id) { response ->
            _production.postValue(response)
        }

        // Only the data is kept; an error leaves rewardsSummary null, so createUnlockDisplay
        // returns null.
        rewardsManager.getOrLoadRewardsSummary(false) { response ->
            rewardsSummary = response.data
        }

        loadProductList(getAttachmentProductListId(order.locationId))
    }

    /**
     * Without a configured list id, Success(null) is posted so combineDetails stops waiting and
     * simply shows no attachments.
     */
    private fun loadProductList(productListId: String?) {
        if (productListId != null) {
            productListRepository.getProductList(productListId, 20) { response ->
                _attachmentProductList.postValue(response)
            }
        } else {
            _attachmentProductList.postValue(Resource.Success(null))
        }
    }

    /**
     * The id read here decides which list loadProductList fetches, or that none is fetched.
     */
    @VisibleForTesting
    fun getAttachmentProductListId(orderLocationId: Int): String? {
        // The config object is keyed by the order's location id as a string; a missing location or
        // "brironex" entry gives null.
        return GrowthBookJson.ConfirmationAttachProductLists
            .getValue(growthBookRepository)
            .optJSONObject(orderLocationId.toString())
            ?.optStringOrNull("brironex")
    }

    /**
     * This uses the same location keying as the product list config, but the "brironex" entry is
     * an object here. If AttachmentVoucherInfo throws while reading it, the result is null, so
     * malformed config hides the voucher offer instead of failing.
     */
    @VisibleForTesting
    fun getAttachmentVoucherInfo(orderLocationId: Int): AttachmentVoucherInfo? {
        return GrowthBookJson.ConfirmationAttachVoucher
            .getValue(growthBookRepository)
            .optJSONObject(orderLocationId.toString())
            ?.optJSONObject("brironex")
            ?.let {
                try {
                    AttachmentVoucherInfo(it)
                } catch (e: Exception) {
                    null
                }
            }
    }

    /**
     * All three conditions must hold; an ATTRACTION order, a non-post-purchase view or a missing
     * voucher each give false.
     */
    fun shouldShowVoucherOfferSheet(
        productType: ProductType,
        attachmentInfo: AttachmentInfo?,
        isPostPurchase: Boolean
    ): Boolean {
        return isPostPurchase &&
                productType != ProductType.ATTRACTION &&
                attachmentInfo?.voucherInfo != null
    }

    /**
     * Nothing in this class sets the flag back to false.
     */
    fun startAttachmentCarouselTimer() {
        _canStartAttachmentCarouselTimer.postValue(true)
    }

    /**
     * Nothing happens without an orderId. Otherwise the result arrives through
     * onGooglePassCreateSuccess or onGooglePassCreateFail.
     */
    fun onAddToPassesClick() {
        orderId?.let { id ->
            _passUri.postValue(Resource.Loading())
            ordersManager.createGooglePass(id)
        }
    }

    /**
     * Nothing is posted until order data has loaded.
     */
    fun onAddToCalendarClick(isSecondPart: Boolean = false) {
        val order = _order.value?.data ?: return
        _event.postValue(Event.OnAddToCalendar(order, permissionsCallback, isSecondPart))
    }

    /**
     * The order's own maps uri is the fallback when the production, its venue or the venue's uri
     * is missing.
     */
    fun onGetDirectionsClick() {
        // prefer the venue's maps uri from production
        val mapUri = _production.value?.data?.venue?.getMapsUri()
        if (mapUri != null) {
            _event.postValue(Event.OnOpenActionView(mapUri))
        } else {
            val order = _order.value?.data ?: return
            _event.postValue(Event.OnOpenActionView(order.getMapsUri()))
        }
    }

    fun onSupportClick() {
        _event.postValue(Event.OnOpenWebView("https://support.ticketing.example"))
    }

    /**
     * If the order's show has no account id, no consent request is sent.
     */
    fun updateAccountConsent(accepted: Boolean) {
        val accountId = _order.value?.data?.show?.account?.id ?: return
        accountRepository.putAccountConsent(accountId, accepted)
    }

    fun resendConfirmationEmail(enteredEmail: String) {
        val order = _order.value?.data ?: return
        // if given a different email address, call orders manager
        if (!order.email.equals(enteredEmail, true)) {
            isResendingConfirmationEmail = true
            ordersManager.changeOrderEmail(order, enteredEmail)
        } else {
            ordersManager.resendConfirmationEmail(order, object : ApiCallback<ApiEmptyParser> {
                override fun onSuccess(serverCall: ServerCallBase<*>, parsedResponse: ApiEmptyParser) {
                    _event.postValue(Event.OnConfirmationEmailResendSuccess)
                }

                override fun onFail(serverCall: ServerCallBase<*>, errorResponse: ServerResponse) {
                    _event.postValue(Event.OnPatchOrderFailure(errorResponse))
                }
            })
        }
    }

    /**
     * Results reach the same callback object that was sent out with OnAddToCalendar.
     */
    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
        permissionsCallback.onRequestPermissionsResult(requestCode, grantResults)
    }

    fun onWhyNoTicketsClick() {
        _event.postValue(Event.OnOpenWebView("https://support.ticketing.example/support/solutions/articles/44002267744-e-tickets"))
    }

    fun changeOrderPickupName(order: Order, newPickupName: String) {
        ordersManager.changeOrderPickupName(order, newPickupName)
    }

    /**
     * Results come back through ordersListener.onOrdersAndLotteryLoaded, which refreshes _order.
     */
    fun loadOrdersAndLotteryEntries() {
        ordersManager.loadOrdersAndLotteryEntries()
    }

    // Returns null if the form is not valid
    fun makeValidAssignedCustomerFromForm(): MinifiedCustomer? {
        // Null field contents become empty strings, although a valid form already requires each
        // field to pass its validator.
        if (!isGhostPatronFormValid()) return null
        return MinifiedCustomer(
            firstName = ghostPatronFirstNameField.contents ?: "",
            lastName = ghostPatronLastNameField.contents ?: "",
            email = ghostPatronEmailField.contents ?: ""
        )
    }

    /**
     * With invite links enabled, an invite starts only when confirmationDetails holds an order and
     * a ticket is given. Otherwise the form is cleared before it is opened.
     */
    fun onTapAddGhostPatron(ticket: Ticket?) {
        if (GrowthBookBoolean.EnableInviteViaLink.isEnabled()) {
            val order = confirmationDetails.value?.data?.order ?: return
            ticket ?: return
            _event.postValue(Event.OnInitiateInvite(order, listOf(ticket.id)))
        } else {
            resetGhostPatronForm()
            _event.postValue(Event.OnOpenGhostPatronForm)
        }
    }

    /**
     * This and onTapPendingInvite post the same dialog event and differ only in isPendingInvite.
     */
    fun onTapExistingGhostPatron(inviteId: Int) {
        _event.postValue(Event.OnShowCancelInviteDialog(inviteId, isPendingInvite = false))
    }

    fun onTapPendingInvite(inviteId: Int) {
        _event.postValue(Event.OnShowCancelInviteDialog(inviteId, isPendingInvite = true))
    }

    /**
     * An invalid form posts Error(null), which clearGhostPatronFormValidationError later removes.
     * If confirmationDetails has no order, nothing is posted at all.
     */
    fun onTapSubmitGhostPatronForm() {
        val validCustomer = makeValidAssignedCustomerFromForm()
        if (validCustomer == null) {
            _newAssignedCustomer.postValue(Resource.Error(null))
            return
        }
        val order = confirmationDetails.value?.data?.order ?: return
        // This is set synchronously rather than posted, so the Loading check in ordersListener
        // already sees it when the patch result arrives.
        _newAssignedCustomer.value = Resource.Loading(validCustomer)
        ordersManager.addAssignedCustomer(order, validCustomer)
    }

    fun refreshCustomerData() {
        userManager.updateCustomer(true)
    }

    /**
     * Only a validation or patch Error is cleared; Loading and Success are left alone.
     */
    fun clearGhostPatronFormValidationError() {
        if (_newAssignedCustomer.value is Resource.Error<MinifiedCustomer?>) {
            _newAssignedCustomer.postValue(null)
        }
    }

    /**
     * This clears both the submission state and all three ghost patron fields, so a reopened form
     * starts empty.
     */
    fun resetGhostPatronForm() {
        _newAssignedCustomer.postValue(null)
        ghostPatronFirstNameField.contents = ""
        ghostPatronLastNameField.contents = ""
        ghostPatronEmailField.contents = ""
    }

    /**
     * Nothing happens without an orderId. The full-screen loading shown here is hidden by
     * cancelInviteCallback on both success and failure.
     */
    fun cancelInvite(inviteId: Int) {
        orderId?.let { id ->
            _event.postValue(Event.OnShowFullScreenLoading)
            ApiPatchOrderInvite(
                id.toString(),
                inviteId.toString(),
                "",
                InviteStatus.CANCELLED,
                cancelInviteCallback
            ).send()
        }
    }

    /**
     * The result always holds three sections, in DAY, HOUR, MINUTE order, and any other type in
     * the map is dropped. A map holding only HOUR = 3 gives DAY 0, HOUR 3, MINUTE 0.
     */
    @VisibleForTesting
    fun filterCountdownSections(
        timeSections: Map<CountdownSectionType, CountdownSection>
    ): List<CountdownSection> {
        val list = mutableListOf<CountdownSection>()
        list.add(timeSections[CountdownSectionType.DAY] ?: CountdownSection(0, CountdownSectionType.DAY))
        list.add(timeSections[CountdownSectionType.HOUR] ?: CountdownSection(0, CountdownSectionType.HOUR))
        list.add(timeSections[CountdownSectionType.MINUTE] ?: CountdownSection(0, CountdownSectionType.MINUTE))
        return list
    }

    /**
     * This is declared after init but is read only when cancelInvite runs, after construction has
     * finished.
     */
    private val cancelInviteCallback =
        object : ApiCallback<ApiOrderInviteDetailsParser> {
            override fun onSuccess(
                serverCall: ServerCallBase<*>,
                parsedResponse: ApiOrderInviteDetailsParser
            ) {
                _event.postValue(Event.OnHideFullScreenLoading)
                // Reloading goes through ordersListener, so _order picks up the changed invite and
                // confirmationDetails recomputes.
                orderId ?: return
                // reload orders to get the updated invite information
                ordersManager.loadOrdersAndLotteryEntries()
            }

            override fun onFail(serverCall: ServerCallBase<*>, errorResponse: ServerResponse) {
                _event.postValue(Event.OnHideFullScreenLoading)
                // re-post the current order data
                _order.value?.data?.let { _order.postValue(Resource.Success(it)) }
                _event.postValue(
                    Event.OnPatchOrderFailure(
                        errorResponse
                    )
                )
            }
        }
}
