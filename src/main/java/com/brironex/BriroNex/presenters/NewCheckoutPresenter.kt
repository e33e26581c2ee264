/*
 * Runs a multi-step ticket checkout screen. It listens to the hold, order and show managers and
 * keeps the CheckoutViewModel's hold, show, payment method and state in step with them. It also
 * turns the back and action buttons into state changes. start must run first to register
 * listeners, seed the hold and choose the first state, and tearDown unregisters them. A purchase
 * goes from initiatePurchase through card saving or device-data collection, then through Google
 * Pay or 3-D Secure verification, to createOrder, whose result comes back through ordersListener.
 * The flags currentlyCreatingOrder, mustShowHoldExpiredMessageOnFail and madeSecondCreateOrderCall
 * coordinate hold expiry and a single timeout retry across these asynchronous callbacks.
 */
package com.brironex.BriroNex.presenters

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.braintreepayments.api.BraintreeFragment
import com.braintreepayments.api.DataCollector
import com.braintreepayments.api.GooglePayment
import com.braintreepayments.api.interfaces.BraintreeResponseListener
import com.braintreepayments.api.models.GooglePaymentCardNonce
import com.braintreepayments.api.models.GooglePaymentRequest
import com.braintreepayments.api.models.PaymentMethodNonce
import com.google.android.gms.wallet.TransactionInfo
import com.google.android.gms.wallet.WalletConstants
import com.brironex.BriroNex.R
import com.brironex.BriroNex.constants.AnalyticsFields
import com.brironex.BriroNex.contracts.NewCheckoutContract
import com.brironex.BriroNex.helpers.ThreeDSecureHelper
import com.brironex.BriroNex.interfaces.StringResolver
import com.brironex.BriroNex.manager.GooglePayManager
import com.brironex.BriroNex.manager.HoldManager
import com.brironex.BriroNex.manager.OrdersManager
import com.brironex.BriroNex.manager.PaymentMethodsManager
import com.brironex.BriroNex.manager.SegmentManager
import com.brironex.BriroNex.manager.ShowsManager
import com.brironex.BriroNex.manager.UserManager
import com.brironex.BriroNex.manager.locations.LocationsManager
import com.brironex.BriroNex.manager.simplelisteners.SimpleHoldListener
import com.brironex.BriroNex.manager.simplelisteners.SimpleOrdersListener
import com.brironex.BriroNex.manager.simplelisteners.SimpleShowsListener
import com.brironex.BriroNex.repositories.CreditCardRepositoryImpl
import com.brironex.BriroNex.repositories.CreditCardResponse
import com.brironex.BriroNex.repositories.Resource
import com.brironex.BriroNex.utils.ImpactRadiusConversionUtils
import com.brironex.BriroNex.utils.ServerUtils
import com.brironex.BriroNex.viewmodel.CheckoutViewModel
import com.brironex.data.Customer
import com.brironex.data.Order
import com.brironex.data.PaymentCaptureType
import com.brironex.data.PaymentMethodType
import com.brironex.data.Show
import com.brironex.data.hold.Hold
import com.brironex.data.hold.HoldType
import com.brironex.server.NoInternetConnectionError
import com.brironex.server.ServerResponse
import com.brironex.ui.text.validation.Validity
import java.util.Locale

/**
 * Manager dependencies default to their shared instances, so a caller passes only view-layer
 * objects, and the defaults can be replaced with other instances.
 */
class NewCheckoutPresenter(
    private val view: NewCheckoutContract.View,
    private val stringResolver: StringResolver,
    private val viewModel: CheckoutViewModel,
    private val context: Context,
    private val braintreeFragment: BraintreeFragment,
    private val lifecycleOwner: LifecycleOwner,
    source: AnalyticsFields.Source,
    private val holdManager: HoldManager = HoldManager.getInstance(),
    private val ordersManager: OrdersManager = OrdersManager.getInstance(),
    private val userManager: UserManager = UserManager.getInstance(),
    private val segmentManager: SegmentManager = SegmentManager.getInstance(),
    private val showsManager: ShowsManager = ShowsManager.getInstance(),
    private val googlePayManager: GooglePayManager = GooglePayManager.getInstance(),
    private val paymentMethodsManager: PaymentMethodsManager = PaymentMethodsManager.getInstance(),
    private val locationsManager: LocationsManager = LocationsManager.getInstance(),
) : NewCheckoutContract.Presenter {

    /**
     * Forwards each hold event to the presenter's public method of the same name, so the same
     * logic can also be called directly, as start does with onHoldUpdateSuccess and onHoldExpired.
     */
    private val holdListener = object : SimpleHoldListener() {
        override fun onHoldUpdateSuccess(hold: Hold, voucherCode: String?) {
            this@NewCheckoutPresenter.onHoldUpdateSuccess(hold, voucherCode)
        }

        override fun onHoldUpdateFailed(errorResponse: ServerResponse) {
            this@NewCheckoutPresenter.onHoldUpdateFailed(errorResponse)
        }

        override fun onHoldExpired() {
            this@NewCheckoutPresenter.onHoldExpired()
        }

        override fun onHoldRemainingTimeChanged(seconds: Long?) {
            this@NewCheckoutPresenter.onHoldRemainingTimeChanged(seconds)
        }

        override fun onHoldReleased(releasedHoldId: Int) {
            this@NewCheckoutPresenter.onHoldReleased(releasedHoldId)
        }

        override fun onHoldReleaseFailed() {
            this@NewCheckoutPresenter.onHoldReleaseFailed()
        }
    }

    /**
     * Forwards order creation results from ordersManager while registered, between start and
     * tearDown.
     */
    private val ordersListener = object : SimpleOrdersListener() {
        override fun onOrderCreateSuccess(order: Order, paymentSaved: Boolean, requestId: Int) {
            this@NewCheckoutPresenter.onOrderCreateSuccess(order, paymentSaved, requestId)
        }

        override fun onOrderCreateFail(requestId: Int, response: ServerResponse) {
            this@NewCheckoutPresenter.onOrderCreateFail(requestId, response)
        }
    }

    /**
     * Forwards show load results; the presenter handlers drop any show whose id differs from the
     * current hold's showId.
     */
    private val showsListener = object : SimpleShowsListener() {
        override fun onShowLoaded(show: Show) {
            this@NewCheckoutPresenter.onShowLoaded(show)
        }

        override fun onShowLoadFailed(showId: Int, errorResponse: ServerResponse) {
            this@NewCheckoutPresenter.onShowLoadFailed(showId, errorResponse)
        }
    }

    /**
     * True from createOrder until an order result handler clears it; while true, hold expiry is
     * deferred and a hold release does not close the screen.
     */
    private var currentlyCreatingOrder: Boolean = false
    /**
     * Set when the hold expires during order creation, so the expiry dialog appears only after the
     * user dismisses the order failure dialog.
     */
    private var mustShowHoldExpiredMessageOnFail: Boolean = false

    /**
     * Limits timeout retries to one: the first timeout sets this and retries, and a second timeout
     * shows an error and clears it.
     */
    private var madeSecondCreateOrderCall: Boolean = false

    /**
     * Device data from DataCollector or from the card-add response, sent with createOrder; it
     * stays null on the path where the hold needs no payment.
     */
    private var deviceData: String? = null

    /**
     * 3-D Secure outcome reported with trackPurchase; it keeps UNNECESSARY unless card
     * verification runs and sets it.
     */
    private var threeDSStatus = AnalyticsFields.ThreeDSStatus.UNNECESSARY

    /**
     * Registers the three listeners, then seeds the view model from the manager's current hold.
     * With a hold it posts the remaining seconds and reuses onHoldUpdateSuccess; with no hold it
     * goes straight to the expiry handling.
     */
    override fun start() {
        holdManager.addListener(holdListener)
        ordersManager.addListener(ordersListener)
        showsManager.addListener(showsListener)

        val hold: Hold? = holdManager.hold

        if (hold != null) {
            viewModel.holdRemainingSeconds.postValue(holdManager.remainingTime)
            onHoldUpdateSuccess(hold, null)

            // When getShow returns null, progress stays visible until showsListener reports
            // onShowLoaded or onShowLoadFailed.
            val show: Show? = showsManager.getShow(hold.showId, true)
            if (show != null) {
                onShowLoaded(show)
            } else {
                view.showProgress()
            }
        } else {
            onHoldExpired()
        }

        // Customer fields are filled before the payment method load, which picks the first state
        // from the validity of these fields.
        prepopulateCustomerFields()
        loadDefaultPaymentMethod()

        // Any non-empty voucher triggers a hold update; onHoldUpdateFailed sets the voucher back
        // to null, which this check skips.
        viewModel.voucher.observe(lifecycleOwner) {
            if (!it.isNullOrEmpty()) {
                updateHoldWithVoucherCode(it)
            }
        }

        // Each state change sends one screen-view event, with true for the Edit states and false
        // for the first-pass forms; ReturningUserSummary and OrderConfirmation send nothing here.
        viewModel.state.observe(lifecycleOwner) {
            when (it) {
                is CheckoutViewModel.State.Review -> segmentManager.screenViewCheckoutReview(viewModel.hold.value, false)
                is CheckoutViewModel.State.ContactForm -> segmentManager.screenViewCheckoutContactInfo(viewModel.hold.value, false)
                is CheckoutViewModel.State.PaymentForm -> segmentManager.screenViewCheckoutPaymentInfo(viewModel.hold.value, false, viewModel.paymentMethod.contents, googlePayManager.availability)
                is CheckoutViewModel.State.EditContact -> segmentManager.screenViewCheckoutContactInfo(viewModel.hold.value, true)
                is CheckoutViewModel.State.EditPayment -> segmentManager.screenViewCheckoutPaymentInfo(viewModel.hold.value, true, viewModel.paymentMethod.contents, googlePayManager.availability)
            }
        }
    }

    /**
     * Mirrors start and also removes the Braintree listener that initiatePurchase may have added.
     */
    override fun tearDown() {
        holdManager.removeListener(holdListener)
        ordersManager.removeListener(ordersListener)
        showsManager.removeListener(showsListener)

        braintreeFragment.removeListener(this)
    }

    /**
     * Does nothing when there is no customer, leaving the view model fields as they are.
     */
    private fun prepopulateCustomerFields() {
        userManager.customer?.let { customer ->
            viewModel.name.contents = customer.fullName
            viewModel.phoneCountryCode.contents = customer.countryCode
            viewModel.phoneNumber.contents = customer.phone
            viewModel.email.contents = customer.email
            viewModel.shouldShowSmsOptIn = getShouldShowSmsOptIn(customer)
        }
    }

    /**
     * Offers SMS opt-in only to customers not yet able to receive SMS whose home location's SEO
     * country is us, and an unknown location counts as us. For example, canReceiveSms false with
     * no location found gives true, while canReceiveSms true always gives false.
     */
    private fun getShouldShowSmsOptIn(customer: Customer): Boolean {
        val location = locationsManager.getLocationForId(customer.homeLocationId)
        val seoCountryName = location?.seoCountryName ?: "us"
        return !customer.canReceiveSms && seoCountryName == "us"
    }

    /**
     * Progress stays up until Google Pay availability is loaded; the callback then sets the
     * preferred payment method, or AddCard when there is none, and chooses the first state.
     */
    private fun loadDefaultPaymentMethod() {
        view.showProgress()

        googlePayManager.loadGooglePayAvailability(braintreeFragment, context, object : GooglePayManager.GooglePayAvailabilityListener {
            override fun onResult(availability: GooglePayManager.GooglePayAvailability?) {
                viewModel.paymentMethod.contents = paymentMethodsManager.preferredPaymentMethod ?: PaymentMethodType.AddCard()
                // A customer whose contact form already validates, and whose payment form
                // validates or whose hold needs no payment, goes straight to the summary; anyone
                // else starts at Review.
                viewModel.state.postValue(
                    if (shouldShowReturningUserScreen()) {
                        CheckoutViewModel.State.ReturningUserSummary(useAgreeCTAText())
                    } else {
                        CheckoutViewModel.State.Review
                    }
                )
                view.hideProgress()
            }
        })
    }

    /**
     * Back walks the forms in reverse: PaymentForm goes to ContactForm(false) and ContactForm goes
     * to Review. From Review or the summary it offers to release the hold. Edit states restore the
     * saved fields and return to the summary.
     */
    override fun onClickBack() {
        when (viewModel.state.value) {
            is CheckoutViewModel.State.ContactForm -> {
                viewModel.state.postValue(CheckoutViewModel.State.Review)
            }
            is CheckoutViewModel.State.PaymentForm -> {
                viewModel.state.postValue(CheckoutViewModel.State.ContactForm(false))
            }
            is CheckoutViewModel.State.Review,
            is CheckoutViewModel.State.ReturningUserSummary -> {
                // Skipped while a release is in progress, so a second confirm dialog cannot start
                // another release.
                if (!holdManager.isHoldReleasing) promptReleaseHold()
            }
            is CheckoutViewModel.State.EditContact -> {
                // Throws away edits made in EditContact by restoring the saved contact fields
                // before going back.
                viewModel.restoreSavedContactFields()
                viewModel.state.postValue(CheckoutViewModel.State.ReturningUserSummary(useAgreeCTAText()))
            }
            is CheckoutViewModel.State.EditPayment -> {
                viewModel.restoreSavedPaymentFields()
                viewModel.state.postValue(CheckoutViewModel.State.ReturningUserSummary(useAgreeCTAText()))
            }
        }
    }

    /**
     * Routes the main button by current state. The three first-pass states send a confirm event
     * that carries whether the form was invalid, before validating it; the summary and Edit states
     * send nothing here.
     */
    override fun onClickActionButton() {
        when (viewModel.state.value) {
            is CheckoutViewModel.State.Review -> {
                segmentManager.trackConfirmCheckoutReview(viewModel.hold.value)
                advanceReview()
            }

            is CheckoutViewModel.State.ContactForm -> {
                // The analytics flag is the negation of validity, so it is true when the user
                // tapped while the form had errors.
                segmentManager.trackConfirmCheckoutContactInfo(viewModel.hold.value, !viewModel.contactFormValidity.isValid)
                advanceContactForm()
            }

            is CheckoutViewModel.State.PaymentForm -> {
                segmentManager.trackConfirmOrder(viewModel.hold.value, viewModel.paymentMethod.contents, false, !viewModel.paymentFormValidity.isValid)
                advancePaymentForm()
            }

            is CheckoutViewModel.State.ReturningUserSummary -> {
                advanceReturningUserSummary()
            }

            is CheckoutViewModel.State.EditContact -> {
                advanceEditContact()
            }

            is CheckoutViewModel.State.EditPayment -> {
                advanceEditPayment()
            }
        }
    }

    private fun advanceReview() {
        // Only a loaded hold that explicitly needs no payment gives true; a null hold gives false.
        val noPaymentNeeded = viewModel.hold.value?.isPaymentNeeded == false
        viewModel.state.postValue(CheckoutViewModel.State.ContactForm(noPaymentNeeded))
    }

    private fun advanceContactForm() {
        when (val validity = viewModel.contactFormValidity) {
            is Validity.Valid -> {
                // Uses != false, so a missing hold counts as needing payment and goes to the
                // payment form; only an explicit false purchases directly.
                val isPaymentNeeded = viewModel.hold.value?.isPaymentNeeded != false
                if (!isPaymentNeeded) {
                    initiatePurchase()
                } else {
                    viewModel.state.postValue(CheckoutViewModel.State.PaymentForm(useAgreeCTAText()))
                }
            }

            is Validity.Invalid -> {
                showAllValidityErrors(validity)
            }
        }
    }

    private fun advancePaymentForm() {
        // Holds that need no payment purchase without checking the payment form.
        if (viewModel.hold.value?.isPaymentNeeded == false) {
            initiatePurchase()
            return
        }
        when (val validity = viewModel.paymentFormValidity) {
            is Validity.Valid -> {
                initiatePurchase()
            }

            is Validity.Invalid -> {
                showAllValidityErrors(validity)
            }
        }
    }

    /**
     * Purchases straight away without validating either form again.
     */
    private fun advanceReturningUserSummary() {
        initiatePurchase()
    }

    /**
     * Going back to the summary needs a valid contact form; invalid input keeps the edit state and
     * shows every error.
     */
    private fun advanceEditContact() {
        when (val validity = viewModel.contactFormValidity) {
            is Validity.Valid -> {
                viewModel.state.postValue(CheckoutViewModel.State.ReturningUserSummary(useAgreeCTAText()))
            }

            is Validity.Invalid -> {
                showAllValidityErrors(validity)
            }
        }
    }

    /**
     * Same rule as advanceEditContact, applied to the payment form.
     */
    private fun advanceEditPayment() {
        when (val validity = viewModel.paymentFormValidity) {
            is Validity.Valid -> {
                viewModel.state.postValue(CheckoutViewModel.State.ReturningUserSummary(useAgreeCTAText()))
            }

            is Validity.Invalid -> {
                showAllValidityErrors(validity)
            }
        }
    }

    /**
     * True when the contact form is valid and either the payment form is valid or the hold
     * explicitly needs no payment. Example: valid contact, invalid payment and isPaymentNeeded
     * false give true; a null hold with invalid payment gives false.
     */
    private fun shouldShowReturningUserScreen(): Boolean {
        val isPaymentNeeded = viewModel.paymentFormValidity.isValid || viewModel.hold.value?.isPaymentNeeded == false
        return viewModel.contactFormValidity.isValid && isPaymentNeeded
    }

    /**
     * Makes the view show every field error, and also shows a dialog when the invalid result
     * carries an error with title and message resources.
     */
    private fun showAllValidityErrors(invalid: Validity.Invalid) {
        viewModel.mustShowAllValidationErrors.postValue(true)

        invalid.error?.let { briroNexError ->
            view.showErrorMessageDialog(
                stringResolver.getString(briroNexError.errorTitleRes),
                stringResolver.getString(briroNexError.errorMessageRes),
            )
        }
    }

    /**
     * Shows progress, then picks a path. Holds that need no payment order directly; AddCard first
     * saves the entered card; other methods first collect device data, then use Google Pay or card
     * verification.
     */
    private fun initiatePurchase() {
        view.showProgress()
        val hold = viewModel.hold.value

        // Only an explicit false skips payment; a null hold goes on into the payment branches.
        if (hold?.isPaymentNeeded == false) {
            createOrder()
            return
        }

        when (viewModel.paymentMethod.contents) {
            is PaymentMethodType.AddCard -> {
                // Saves the entered card; on success the stored card goes through 3-D Secure
                // verification before the order is placed.
                CreditCardRepositoryImpl().addCreditCard(
                    customerId = userManager.customer.id,
                    braintreeFragment = braintreeFragment,
                    cardNumber = viewModel.creditCardNumber.contents ?: return,
                    cvv = viewModel.creditCardSecurityCode.contents ?: return,
                    expirationDate = viewModel.creditCardExpiration.contents ?: return,
                    postalCode = viewModel.creditCardZip.contents ?: return,
                    countryCode = viewModel.creditCardCountryCode.contents ?: return,
                ) { resource ->
                    when (resource) {
                        is Resource.Success -> {
                            onAddCreditCardSuccess(resource.safeData)
                        }
                        is Resource.Error -> {
                            onAddCreditCardFail(resource.errorResponse)
                        }
                    }
                }
            }
            else -> {
                // Registers the presenter so Braintree delivers the Google Pay nonce, cancel or
                // error to onPaymentMethodNonceCreated, onCancel and onError; tearDown removes it.
                braintreeFragment.addListener(this)
                DataCollector.collectDeviceData(braintreeFragment, object : BraintreeResponseListener<String> {
                    override fun onResponse(collectedData: String?) {
                        // Stored before branching, so createOrder sends it with either the Google
                        // Pay nonce or the verified card.
                        deviceData = collectedData

                        val isGooglePay = viewModel.paymentMethod.contents is PaymentMethodType.GooglePay
                        // Uses == true, so a null hold does not take the Google Pay branch and
                        // goes to card verification, which returns early when there is no hold
                        // total.
                        val isPaymentNeeded = viewModel.hold.value?.isPaymentNeeded == true
                        if (isGooglePay && isPaymentNeeded) {
                            initiateGooglePayFlow()
                        } else {
                            initiateCardVerification()
                        }
                    }
                })
            }
        }
    }

    /**
     * Builds a final-price Google Pay request for the hold total that asks for a minimal billing
     * address; the outcome comes back through the Braintree listener callbacks.
     */
    private fun initiateGooglePayFlow() {
        val price = viewModel.hold.value?.calculatedTotalPrice ?: return
        // Locale.US keeps a dot as the decimal separator. For example, 12.5 becomes 12.50, where a
        // comma-decimal default locale would give 12,50.
        val priceString = String.format(Locale.US, "%.2f", price.value)

        val googlePaymentRequest = GooglePaymentRequest()
            .transactionInfo(
                TransactionInfo.newBuilder()
                    .setTotalPrice(priceString)
                    .setCurrencyCode(price.currency)
                    .setTotalPriceStatus(WalletConstants.TOTAL_PRICE_STATUS_FINAL)
                    .build()
            )
            .billingAddressRequired(true)
            .billingAddressFormat(WalletConstants.BILLING_ADDRESS_FORMAT_MIN)

        GooglePayment.requestPayment(braintreeFragment, googlePaymentRequest)
    }

    /**
     * Runs 3-D Secure on the customer's stored card for the hold total. It returns early when
     * there is no card, total, email or currency.
     */
    private fun initiateCardVerification() {
        val creditCard = userManager.customer.creditCard ?: return

        val totalPrice = viewModel.hold.value?.calculatedTotalPrice ?: return

        ThreeDSecureHelper(
            braintreeFragment,
            creditCard.id,
            totalPrice.value,
            viewModel.email.contents ?: return,
            totalPrice.currency ?: return,
        ).initiateVerification { result: ThreeDSecureHelper.Result ->
            when (result) {
                is ThreeDSecureHelper.Result.NoVerificationRequired -> {
                    // The no-challenge result still orders; its required3ds flag chooses
                    // UNCHALLENGED over UNNECESSARY for the purchase event.
                    threeDSStatus = if (result.required3ds) AnalyticsFields.ThreeDSStatus.UNCHALLENGED else AnalyticsFields.ThreeDSStatus.UNNECESSARY
                    createOrder()
                }
                is ThreeDSecureHelper.Result.VerificationSucceeded -> {
                    threeDSStatus = AnalyticsFields.ThreeDSStatus.CHALLENGED
                    // Passes the upgraded nonce from the challenge, with no payment nonce or
                    // postal code.
                    createOrder(upgradedNonce = result.upgradedNonce)
                }
                is ThreeDSecureHelper.Result.Error -> {
                    // Logs the Braintree message as a 3-D Secure failure, and the dialog falls
                    // back to generic strings when the helper gives no app error.
                    segmentManager.trackFailedPurchase(viewModel.hold.value, result.braintreeError?.message, AnalyticsFields.CheckoutError.THREE_DS_ERROR, false)
                    view.hideProgress()
                    view.showErrorMessageDialog(
                        result.briroNexError?.errorTitle ?: stringResolver.getString(R.string.cross_app_error),
                        result.briroNexError?.errorMessage ?: stringResolver.getString(R.string.cross_app_error_unknown),
                    )
                }
                is ThreeDSecureHelper.Result.VerificationCancelled -> {
                    // Cancelling only hides progress; the state is unchanged, so the user can tap
                    // again.
                    view.hideProgress()
                }
            }
        }
    }

    /**
     * Places the order for the current hold with the form's contact data, the hold's voucher and
     * credits, and any nonce or postal code from the Google Pay or 3-D Secure paths. It returns
     * without ordering when the view model has no hold.
     */
    private fun createOrder(
        paymentNonce: String? = null,
        postalCode: String? = null,
        upgradedNonce: String? = null,
    ) {
        val hold = viewModel.hold.value ?: return
        val customer = userManager.customer
        val creditsValue = hold.credits?.value

        // Set before the request so that a hold expiry or release arriving in the meantime is
        // deferred until the order result.
        currentlyCreatingOrder = true

        val impactRadiusConversionParameter = ImpactRadiusConversionUtils.getParameterForConversion()

        ordersManager.createOrder(
            hold.id,
            viewModel.email.contents,
            viewModel.fullPhone,
            viewModel.name.contents,
            hold.voucherCode,
            creditsValue,
            customer.id,
            impactRadiusConversionParameter,
            postalCode,
            paymentNonce,
            deviceData,
            upgradedNonce,
        )
    }

    /**
     * Only the positive button releases the hold; the negative button has no handler.
     */
    private fun promptReleaseHold() {
        view.showDialogWithListener(
            title = stringResolver.getString(R.string.ticket_selection_release_seats_dialog_title),
            message = stringResolver.getString(R.string.ticket_selection_release_seats_dialog_text),
            positiveButtonText = stringResolver.getString(R.string.cross_app_yes),
            onPositiveClick = { releaseHold() },
            negativeButtonText = stringResolver.getString(R.string.cross_app_no),
        )
    }

    private fun releaseHold() {
        view.showProgress()
        // The release source is set before releasing, so the release is credited to checkout.
        segmentManager.setReleaseHoldSource(AnalyticsFields.Source.CHECKOUT)
        viewModel.hold.value?.let {
            holdManager.releaseSeats(it.id)
        }
    }

    private fun showHoldExpiredMessage() {
        // Rush holds close the screen with HOLD_EXPIRED_FOR_RUSH_TICKETS and other holds with
        // null; the screen closes only when OK is tapped.
        val result = if (viewModel.hold.value?.holdType == HoldType.RUSH) {
            NewCheckoutContract.Result.HOLD_EXPIRED_FOR_RUSH_TICKETS
        } else {
            null
        }
        view.showDialogWithListener(
            title = stringResolver.getString(R.string.ticket_selection_hold_time_expiration_title),
            message = stringResolver.getString(R.string.ticket_selection_hold_time_expiration_message),
            positiveButtonText = stringResolver.getString(R.string.cross_app_ok),
            onPositiveClick = {
                view.close(result)
            },
        )
    }

    /**
     * Does nothing without a hold; otherwise progress stays visible until onHoldUpdateSuccess or
     * onHoldUpdateFailed.
     */
    private fun updateHoldWithVoucherCode(voucherCode: String) {
        val hold = viewModel.hold.value ?: return
        val holdId = hold.id
        view.showProgress()
        holdManager.updateHold(context, holdId, voucherCode)
    }

    /**
     * True only when a show is loaded and its capture type is the PENDING instance, compared by
     * reference; it chooses the agree-style button text for PaymentForm and the summary.
     */
    private fun useAgreeCTAText(): Boolean {
        return viewModel.show.value?.paymentCaptureType === PaymentCaptureType.PENDING
    }

    /**
     * Hides progress and resets the retry flag first. The SMS opt-in, the purchase event and the
     * confirmation state also need both a hold and a show in the view model.
     */
    fun onOrderCreateSuccess(order: Order, paymentSaved: Boolean, requestId: Int) {
        view.hideProgress()
        madeSecondCreateOrderCall = false
        viewModel.hold.value?.let { hold ->
            viewModel.show.value?.let { show ->
                if (viewModel.didOptInToSms) {
                    // The SMS opt-in the user chose is saved only after a successful order.
                    userManager.changeCustomerSmsOptIn(true)
                    segmentManager.trackMarketingOptIn(AnalyticsFields.ConsentChannel.SMS, true)
                }

                currentlyCreatingOrder = false

                segmentManager.trackPurchase(
                    hold,
                    order,
                    show,
                    viewModel.paymentMethod.contents,
                    paymentSaved,
                    false,
                    threeDSStatus,
                )

                // For lottery holds, the lottery challenge mark for the order's show is set to
                // false.
                if (hold.holdType === HoldType.LOTTERY) {
                    showsManager.markLotteryChallengeForShowId(order.showId, false)
                }

                viewModel.state.postValue(CheckoutViewModel.State.OrderConfirmation(order.id, hold.holdType))
            }
        }
    }

    /**
     * Trace: the first timeout, with the flag false, sets the flag and retries the last request
     * while progress stays up; if the retry also times out, the else branch shows the timeout
     * dialog and clears the flag. Any other failure shows the server title and message, using an
     * internet message for NoInternetConnectionError.
     */
    fun onOrderCreateFail(requestId: Int, response: ServerResponse) {
        if (response.isTimeOut && !madeSecondCreateOrderCall) {
            madeSecondCreateOrderCall = true
            view.setProgressText(stringResolver.getString(R.string.order_creating_stand_by))
            ordersManager.retryLastCreateOrder()
        } else {
            view.hideProgress()
            currentlyCreatingOrder = false

            if (response.isTimeOut && madeSecondCreateOrderCall) {
                madeSecondCreateOrderCall = false
                view.showErrorMessageDialog(
                    stringResolver.getString(R.string.time_out_error_title),
                    stringResolver.getString(R.string.time_out_error_message),
                )
                return
            }

            madeSecondCreateOrderCall = false

            val errorMessage = if (response is NoInternetConnectionError) {
                stringResolver.getString(R.string.checkout_error_internet)
            } else {
                response.errorMessage
            }

            // If the hold expired while the order was being created, its expiry dialog follows the
            // OK tap here, so the two dialogs do not overlap.
            view.showDialogWithListener(
                response.errorTitle,
                errorMessage,
                stringResolver.getString(R.string.cross_app_ok),
                onPositiveClick = {
                    if (mustShowHoldExpiredMessageOnFail) {
                        mustShowHoldExpiredMessageOnFail = false
                        showHoldExpiredMessage()
                    }
                },
            )

            // The logged message is the one shown, so offline failures log the internet text.
            segmentManager.trackFailedPurchase(viewModel.hold.value, errorMessage, AnalyticsFields.CheckoutError.SERVER_ERROR, false)
        }
    }

    /**
     * start also calls this with a null voucher code, so only real voucher updates log an apply
     * event; a non-empty voucher message appears in a dialog with an empty title.
     */
    fun onHoldUpdateSuccess(hold: Hold, voucherCode: String?) {
        viewModel.hold.value = hold
        view.hideProgress()

        val message = hold.voucherMessage
        if (!message.isNullOrEmpty()) {
            view.showDialogWithListener("", message, stringResolver.getString(R.string.cross_app_ok))
        }

        if (voucherCode != null) {
            segmentManager.trackApplyVoucher(hold)
        }
    }

    fun onHoldUpdateFailed(errorResponse: ServerResponse) {
        // Setting the voucher to null is skipped by the voucher observer in start, so no new hold
        // update is sent.
        viewModel.voucher.value = null
        view.hideProgress()
        view.showServerErrorMessageDialog(errorResponse)
    }

    /**
     * During order creation the dialog is put off until onOrderCreateFail; when the order succeeds
     * it is not shown.
     */
    fun onHoldExpired() {
        if (currentlyCreatingOrder) {
            mustShowHoldExpiredMessageOnFail = true
        } else {
            showHoldExpiredMessage()
        }
    }

    /**
     * Null seconds are dropped, so the last posted value stays.
     */
    fun onHoldRemainingTimeChanged(seconds: Long?) {
        seconds?.let {
            viewModel.holdRemainingSeconds.postValue(it)
        }
    }

    /**
     * The released id is not compared; while an order is being created, the screen stays open for
     * the order result.
     */
    fun onHoldReleased(releasedHoldId: Int) {
        if (!currentlyCreatingOrder) {
            view.close()
        }
    }

    /**
     * The title is null and the message depends on connectivity at the moment of failure.
     */
    fun onHoldReleaseFailed() {
        view.hideProgress()
        view.showErrorMessageDialog(
            null,
            stringResolver.getString(
                if (ServerUtils.isConnectedToInternet()) {
                    R.string.cross_app_error_unknown
                } else {
                    R.string.cross_app_error_internet
                },
            ),
        )
    }

    /**
     * Shows for other holds are ignored, and nothing is posted before a hold is set.
     */
    fun onShowLoaded(show: Show) {
        val showId: Int = show.id
        viewModel.hold.value?.let {
            if (showId == it.showId) {
                viewModel.show.postValue(show)
                view.hideProgress()
            }
        }
    }

    /**
     * Uses the same filter as onShowLoaded: only failures for the current hold's show are
     * reported.
     */
    fun onShowLoadFailed(showId: Int, errorResponse: ServerResponse) {
        viewModel.hold.value?.let {
            if (showId == it.showId) {
                view.hideProgress()
                view.showServerErrorMessageDialog(errorResponse)
            }
        }
    }

    /**
     * The new device data replaces any earlier value, and the card is stored on the customer
     * before verification, because initiateCardVerification reads userManager.customer.creditCard.
     */
    private fun onAddCreditCardSuccess(response: CreditCardResponse) {
        deviceData = response.deviceData
        userManager.setCreditCard(response.creditCard, response.customerId)
        initiateCardVerification()
        segmentManager.trackAddCreditCard(true, null, null)
    }

    /**
     * A null response falls back to generic error strings, and the failure is logged either way.
     */
    private fun onAddCreditCardFail(response: ServerResponse?) {
        view.hideProgress()
        segmentManager.trackAddCreditCard(true, response, null)
        response?.let {
            view.showErrorMessageDialog(response.errorTitle, response.errorMessage)
        } ?: view.showErrorMessageDialog(
            stringResolver.getString(R.string.cross_app_error),
            stringResolver.getString(R.string.cross_app_error_unknown),
        )
    }

    /**
     * Only Google Pay card nonces place an order, with the nonce and billing postal code; other
     * nonce types are ignored and progress stays visible.
     */
    override fun onPaymentMethodNonceCreated(nonce: PaymentMethodNonce?) {
        if (nonce is GooglePaymentCardNonce) {
            createOrder(nonce.nonce, nonce.billingAddress?.postalCode)
        }
    }

    /**
     * Reached through the Braintree listener when a payment flow is cancelled; it is logged as a
     * Google Pay modal close, and the state is unchanged.
     */
    override fun onCancel(requestCode: Int) {
        view.hideProgress()
        segmentManager.trackCloseThirdPartyPaymentModal(AnalyticsFields.PaymentMethod.GOOGLE_PAY, false)
    }

    /**
     * Errors from Braintree during this flow hide progress and are logged as Google Pay failures
     * without a dialog.
     */
    override fun onError(e: Exception?) {
        view.hideProgress()
        segmentManager.trackFailedPurchase(viewModel.hold.value, e?.message, AnalyticsFields.CheckoutError.GOOGLE_PAY_ERROR, false)
    }

    /**
     * This and the callbacks below only forward view events to analytics.
     */
    override fun onExpandedHoldDetails() {
        segmentManager.trackCheckoutExpandHoldDetails(true, viewModel.hold.value)
    }

    override fun onCollapsedHoldDetails() {
        segmentManager.trackCheckoutExpandHoldDetails(false, viewModel.hold.value)
    }

    override fun onOpenCreditCardScanner() {
        segmentManager.screenViewCreditCardCamera()
    }

    override fun onCardScanSuccess() {
        segmentManager.trackCreditCardCameraSuccess()
    }

    override fun onCardScanCancel() {
        segmentManager.trackCreditCardCameraCancel()
    }

    override fun onChangePaymentMethod(newMethod: PaymentMethodType) {
        segmentManager.trackChangePaymentMethod(newMethod)
    }
}
