/*
 * Runs a checkout screen. It keeps the current hold, its production and the payment options as
 * LiveData, and merges them into checkoutDetails. It validates the contact and card fields and
 * places the order. The constructor takes the existing hold from HoldManager and fetches its
 * production. start(activity) must then build the Braintree fragment before any payment step,
 * because that fragment is lateinit. createOrder validates the input and may first ask for a CVV.
 * It then collects device data and branches into one of three paths: direct order creation, Google
 * Pay, or 3-D Secure card verification. Each path ends in createOrderInternal, which publishes to
 * order. Requests for dialogs and navigation go out through event.
 */
package com.brironex.BriroNex.viewmodel

import android.content.Context

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.braintreepayments.api.BraintreeFragment
import com.braintreepayments.api.DataCollector
import com.braintreepayments.api.GooglePayment
import com.braintreepayments.api.interfaces.BraintreeCancelListener
import com.braintreepayments.api.interfaces.BraintreeErrorListener
import com.braintreepayments.api.interfaces.BraintreeResponseListener
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener
import com.braintreepayments.api.models.GooglePaymentCardNonce
import com.braintreepayments.api.models.GooglePaymentRequest
import com.braintreepayments.api.models.PaymentMethodNonce
import com.google.android.gms.wallet.TransactionInfo
import com.google.android.gms.wallet.WalletConstants
import com.brironex.BriroNex.R
import com.brironex.BriroNex.constants.PrivacyAndTermsConstants
import com.brironex.BriroNex.helpers.CheckoutHelper
import com.brironex.BriroNex.helpers.ThreeDSecureHelper
import com.brironex.BriroNex.manager.GooglePayManager
import com.brironex.BriroNex.manager.HoldManager
import com.brironex.BriroNex.manager.PaymentMethodsManager
import com.brironex.BriroNex.manager.UserManager
import com.brironex.BriroNex.manager.locations.LocationsManager
import com.brironex.BriroNex.manager.simplelisteners.SimpleHoldListener
import com.brironex.BriroNex.repositories.CreditCardRepository
import com.brironex.BriroNex.repositories.CreditCardRepositoryImpl
import com.brironex.BriroNex.repositories.CreditCardResponse
import com.brironex.BriroNex.repositories.OrderRepository
import com.brironex.BriroNex.repositories.OrderRepositoryImpl
import com.brironex.BriroNex.repositories.OrderResponse
import com.brironex.BriroNex.repositories.ProductionRepository
import com.brironex.BriroNex.repositories.ProductionRepositoryImpl
import com.brironex.BriroNex.repositories.Resource
import com.brironex.BriroNex.utils.ImpactRadiusConversionUtils
import com.brironex.data.Customer
import com.brironex.data.PaymentMethodType
import com.brironex.data.Production
import com.brironex.data.hold.Hold
import com.brironex.server.ServerResponse
import com.brironex.ui.text.validation.CreditCardExpirationValidator
import com.brironex.ui.text.validation.EmailTextValidator
import com.brironex.ui.text.validation.Field
import com.brironex.ui.text.validation.MinLengthTextValidator
import com.brironex.ui.text.validation.PhoneTextValidator
import com.brironex.ui.text.validation.ValidationError
import com.brironex.ui.text.validation.Validity

import java.util.Locale

/**
 * The screen's state holder, and also the Braintree nonce, cancel and error listener. It is
 * registered on the fragment in collectDeviceDataAndProceed and removed in onCleared. Each
 * collaborator defaults to a shared instance or a repository implementation, so a caller can pass
 * substitutes.
 */
class CheckoutViewModel(
    private val holdManager: HoldManager = HoldManager.getInstance(),
    private val orderRepository: OrderRepository = OrderRepositoryImpl(),
    private val productRepository: ProductionRepository = ProductionRepositoryImpl(),
    private val creditCardRepository: CreditCardRepository = CreditCardRepositoryImpl(),
    private val userManager: UserManager = UserManager.getInstance(),
    private val googlePayManager: GooglePayManager = GooglePayManager.getInstance(),
    private val paymentMethodsManager: PaymentMethodsManager =
        PaymentMethodsManager.getInstance(),
    private val locationsManager: LocationsManager = LocationsManager.getInstance(),
) : ViewModel(),
    PaymentMethodNonceCreatedListener,
    BraintreeCancelListener, BraintreeErrorListener {
    /**
     * A null value means the hold expired or was released. An Error keeps the last good hold as
     * data when an update fails.
     */
    private val _hold = MutableLiveData<Resource<Hold>>()
    private val _production = MutableLiveData<Resource<Production>>()
    /**
     * Set to Loading by start and during card addition, then to Success with the chosen and
     * available payment methods.
     */
    private val _paymentMethodDetails = MutableLiveData<Resource<PaymentMethodDetails>>()
    /**
     * Set to Loading before device data collection, then to the repository result, unless the
     * server reports an unverified CVV.
     */
    private val _order = MutableLiveData<Resource<OrderResponse>>()
    val order: LiveData<Resource<OrderResponse>> = _order

    /**
     * Carries UI requests such as dialogs, navigation and errors as Event values.
     */
    private val _event = LiveEvent<Event>()
    val event: LiveData<Event> = _event

    private val _holdTimeRemaining = MutableLiveData<Long>()
    val holdTimeRemaining: LiveData<Long> = _holdTimeRemaining

    /**
     * Recomputed by combineDetails whenever the hold, the production or the payment method details
     * change.
     */
    val checkoutDetails = MediatorLiveData<Resource<CheckoutDetails>>()

    private val nameValidator = MinLengthTextValidator(1)
    /**
     * Valid whenever nameValidator accepts the text; nameValidator is built with 1.
     */
    val name = Field("") {
        if (nameValidator.isValid(it)) {
            Validity.Valid
        } else {
            Validity.Invalid(R.string.checkout_field_error_name)
        }
    }

    private val phoneValidator = PhoneTextValidator()
    /**
     * Both the number and its country code validate the combined string from getFullPhoneNumber,
     * so either part alone can make the phone invalid.
     */
    val phoneNumber = Field("") { validatePhoneNumberField() }
    val phoneCountryCode: Field<String?> = Field(null) { validatePhoneNumberField() }

    /**
     * Checks the text from getFullPhoneNumber, not either field on its own.
     */
    private fun validatePhoneNumberField(): Validity {
        if (phoneValidator.isValid(getFullPhoneNumber())) {
            return Validity.Valid
        } else {
            return Validity.Invalid(R.string.checkout_field_error_phone)
        }
    }

    private val emailValidator = EmailTextValidator()
    val email = Field("") {
        if (emailValidator.isValid(it)) {
            Validity.Valid
        } else {
            Validity.Invalid(R.string.checkout_field_error_email)
        }
    }

    /**
     * Built with 15; the card number field uses it to decide validity.
     */
    private val creditCardNumberValidator = MinLengthTextValidator(15)
    private val creditCardNumber = Field("") {
        if (creditCardNumberValidator.isValid(it)) {
            Validity.Valid
        } else {
            Validity.Invalid(R.string.checkout_field_error_credit_card_number)
        }
    }

    private val securityCodeValidator = MinLengthTextValidator(3)
    /**
     * The validator is built with 3; the postal code validator below is also built with 3.
     */
    private val securityCode = Field("") {
        if (securityCodeValidator.isValid(it)) {
            Validity.Valid
        } else {
            Validity.Invalid(R.string.checkout_field_error_security_code)
        }
    }

    private val expirationDateValidator = CreditCardExpirationValidator()
    private val expirationDate = Field("") {
        if (expirationDateValidator.isValid(it)) {
            Validity.Valid
        } else {
            Validity.Invalid(R.string.checkout_field_error_expiration_date)
        }
    }

    private val postalCodeValidator = MinLengthTextValidator(3)
    private val postalCode = Field("") {
        if (postalCodeValidator.isValid(it)) {
            Validity.Valid
        } else {
            Validity.Invalid(R.string.checkout_field_error_zip_code)
        }
    }

    /**
     * Valid for any non-null country code; null gives the generic empty-fields error.
     */
    private val creditCardCountryCode = Field<String?>(null) {
        if (it != null) {
            Validity.Valid
        } else {
            Validity.Invalid(R.string.credit_card_error_empty_fields)
        }
    }

    /**
     * Groups the private card fields. submitNewCreditCard checks its validity, and addCreditCard
     * sends it to the repository.
     */
    val addCreditCardFields = AddCreditCardFields(
        creditCardNumber = creditCardNumber,
        expirationDate = expirationDate,
        securityCode = securityCode,
        postalCode = postalCode,
        creditCardCountryCode = creditCardCountryCode,
    )

    /**
     * Written by start's availability callback, by changePaymentMethod and by onCreditCardAdded.
     * Read by the payment validity check, the CVV decision and the order branch.
     */
    var paymentMethod: PaymentMethodType? = null

    /**
     * Filled by DataCollector. createOrderInternal does nothing while it is null.
     */
    private var deviceData: String? = null
    /**
     * Set from the CVV dialog, sent with each later order attempt, and never cleared here.
     */
    private var cvvToValidate: String? = null
    /**
     * After a successful order, a true value is pushed to userManager as the customer's SMS
     * opt-in.
     */
    var didOptInToSms = false

    /**
     * A snapshot taken in init. Its id and credit feed card addition and order creation.
     */
    private val customer: Customer

    /**
     * Fixed once in init from the customer's data; it does not follow later edits to the contact
     * fields.
     */
    val moduleOrder: List<Module>

    /**
     * Turns HoldManager callbacks into _hold and _event updates. It is registered in init and
     * removed in onCleared.
     */
    private val holdListener =
        object : SimpleHoldListener() {
            override fun onHoldUpdateSuccess(
                hold: Hold,
                voucherCode: String?,
            ) {
                // Posted, so it is safe from a background callback. A voucher code also triggers a
                // voucher event with the hold's message.
                _hold.postValue(Resource.Success(hold))
                if (voucherCode != null) {
                    _event.postValue(
                        Event.OnVoucherAdded(
                            voucherCode,
                            hold.voucherMessage,
                        ),
                    )
                }
            }

            override fun onHoldUpdateFailed(errorResponse: ServerResponse?) {
                // Keeps the previous hold as data, so the screen can still show it next to the
                // error.
                _hold.postValue(
                    Resource.Error(
                        errorResponse,
                        _hold.value?.data,
                    ),
                )
            }

            override fun onHoldRemainingTimeChanged(remainingTime: Long?) {
                // Assigned with setValue rather than posted, so LiveData requires this callback on
                // the main thread.
                _holdTimeRemaining.value = remainingTime
            }

            override fun onHoldExpired() {
                // Clearing _hold makes combineDetails report Loading, because a null hold counts
                // as not loaded.
                _hold.postValue(null)
                _event.postValue(Event.OnHoldExpired)
            }

            override fun onHoldReleased(holdId: Int) {
                // Reacts only to the release of the hold this screen shows. Releases of other hold
                // ids are ignored.
                if (
                    holdId == _hold.value?.data?.id
                ) {
                    _hold.postValue(null)
                    _event.postValue(Event.OnHoldReleased)
                }
            }

            override fun onHoldReleaseFailed() {
                // An Error with neither response nor data, which turns checkoutDetails into an
                // Error.
                _hold.postValue(Resource.Error(null))
            }
        }

    init {
        // Each source handler passes its own new value and the current values of the other two
        // sources.
        checkoutDetails.addSource(_hold) {
            checkoutDetails.value =
                combineDetails(
                    _production.value,
                    it,
                    _paymentMethodDetails.value,
                )
        }
        checkoutDetails.addSource(_production) {
            checkoutDetails.value =
                combineDetails(
                    it,
                    _hold.value,
                    _paymentMethodDetails.value,
                )
        }
        checkoutDetails.addSource(_paymentMethodDetails) {
            checkoutDetails.value =
                combineDetails(
                    _production.value,
                    _hold.value,
                    it,
                )
        }

        // Registered before the existing hold is read, so later updates from HoldManager also
        // reach this screen.
        holdManager.addListener(holdListener)

        val existingHold = holdManager.hold
        if (existingHold != null) {
            // Set at once (not posted): start() reads the hold's client token from _hold right after.
            _hold.value = Resource.Success(existingHold)
            _holdTimeRemaining.value = holdManager.getRemainingTime()
            // Loads the production for the hold's show; the callback posts every Resource state it
            // receives.
            productRepository.getProduction(
                existingHold.showId,
            ) {
                _production.postValue(it)
            }
        } else {
            // With no hold, _hold and _production are never set, so checkoutDetails receives no
            // value and only the expiry event is sent.
            _event.postValue(Event.OnHoldExpired)
        }

        // Populate the contact information for the first time.
        customer = userManager.customer
        // Prefills the contact fields before getContactDetailsModule reads them.
        name.contents = customer.getFullName()
        phoneNumber.contents = customer.phone
        phoneCountryCode.contents = customer.countryCode
        email.contents = customer.email

        // Example: with a blank email and the SMS prompt due, the order is EnterContactDetails,
        // SmsOptInCheckbox, SelectPaymentMethod, OrderSummary, DeliveryMethodAndPolicies. With all
        // contact fields filled, ContactDetailsSummary comes first and SmsOptInCheckbox last.
        moduleOrder = mutableListOf<Module>().apply {
            val contactDetailsModule = getContactDetailsModule()
            val shouldShowSmsOptIn =
                getShouldShowSmsOptIn(customer)
            // All of the following modules belong here
            // regardless of user info.
            add(contactDetailsModule)
            if (
                contactDetailsModule == Module.EnterContactDetails &&
                shouldShowSmsOptIn
            ) {
                add(Module.SmsOptInCheckbox)
            }
            add(Module.SelectPaymentMethod)
            add(Module.OrderSummary)
            add(Module.DeliveryMethodAndPolicies)

            // If the contact details are already filled out,
            // the SMS checkbox goes last.
            if (
                contactDetailsModule ==
                Module.ContactDetailsSummary &&
                shouldShowSmsOptIn
            ) {
                add(Module.SmsOptInCheckbox)
            }
        }
    }

    /**
     * Joins the parts with a plus sign and a space; code "44" and number "7700" give "+44 7700".
     */
    fun getFullPhoneNumber(): String {
        return "+${phoneCountryCode.contents} ${phoneNumber.contents}"
    }

    /**
     * Checks name, then phone, then email, and returns the error message of the first invalid
     * field.
     */
    fun getContactValidity(): Validity {
        val firstInvalid =
            listOf(name, phoneNumber, email).firstOrNull {
                !it.validity.isValid
            }
        return firstInvalid
            ?.errorMessage
            ?.let { Validity.Invalid(it) }
            ?: Validity.Valid
    }

    /**
     * Only a hold that explicitly needs no payment skips the check. With no hold loaded, the
     * chosen payment method is still checked.
     */
    private fun getPaymentValidity(): Validity {
        // For a free hold, payment is valid, even if the user hasn't chosen
        // payment method.
        if (_hold.value?.data?.isPaymentNeeded == false) {
            return Validity.Valid
        }

        // Google Pay always passes; a saved card passes unless it is expired. The AddCard
        // placeholder, or no method at all, is invalid, and only the null case comes without a
        // message.
        return when (val paymentMethod = paymentMethod) {
            is PaymentMethodType.GooglePay -> Validity.Valid
            is PaymentMethodType.CreditCard ->
                if (paymentMethod.card.isCardExpired) {
                    Validity.Invalid(
                        ValidationError(R.string.credit_card_error_expired),
                    )
                } else {
                    Validity.Valid
                }

            is PaymentMethodType.AddCard ->
                Validity.Invalid(
                    ValidationError(R.string.checkout_no_payment_method_chosen_error),
                )

            else -> Validity.Invalid()
        }
    }

    /**
     * Null when no hold is loaded.
     */
    fun getHoldType() = _hold.value?.data?.holdType

    /**
     * Every Event is posted through _event, and the UI acts on it.
     */
    sealed class Event {
        object OnHoldExpired : Event()

        object OnHoldReleased : Event()

        class OnError(val serverResponse: ServerResponse?) : Event()

        object OnClickAddNewCard : Event()

        object OnClickAddVoucher : Event()

        object OnFullSummaryClicked : Event()

        class OnCreditCardFormInvalid(
            val firstErrorMessage: ValidationError?,
        ) : Event()

        class OnCheckoutInvalid(
            val isContactInvalid: Boolean,
            val isPaymentInvalid: Boolean,
            val paymentError: ValidationError?,
            val firstErrorMessage: ValidationError?,
        ) : Event()

        class OnVoucherAdded(
            voucher: String,
            val message: String?,
        ) : Event()

        /**
         * Carries a callback that releases the current hold; nothing is released unless the UI
         * calls it.
         */
        class OnPromptReleaseSeats(val onRelease: () -> Unit) : Event()

        class OnTermsOfUseClicked(val url: String) : Event()

        object OnCloseSheet : Event()

        object OnBraintreeAuthCanceled : Event()

        object OnGooglePayCanceled : Event()

        object OnCancellationPolicyClicked : Event()

        object OnDeliveryMethodClicked : Event()

        object OnCheckoutButtonClicked : Event()

        object OnEditContactDetailsClicked : Event()

        /**
         * isFirstAttempt is false when the server rejected the CVV from the previous attempt.
         */
        class OnShowCvvInputDialog(
            val isFirstAttempt: Boolean,
            val onSubmit: (String) -> Unit,
        ) : Event()
    }

    /**
     * The sections of the checkout screen; moduleOrder lists them in display order.
     */
    enum class Module {
        ContactDetailsSummary,
        EnterContactDetails,
        SelectPaymentMethod,
        OrderSummary,
        DeliveryMethodAndPolicies,
        SmsOptInCheckbox,
    }

    /**
     * Any blank or null name, phone or email selects the editable form instead of the summary.
     */
    private fun getContactDetailsModule(): Module {
        return if (
            name.contents.isNullOrBlank() ||
            phoneNumber.contents.isNullOrBlank() ||
            email.contents.isNullOrBlank()
        ) {
            Module.EnterContactDetails
        } else {
            Module.ContactDetailsSummary
        }
    }

    /**
     * Priority runs Error, then Loading, then missing data, then Success. Errors are checked in
     * the order hold, production, payment. Example: a successful hold, a loading production and no
     * payment details give Loading.
     */
    private fun combineDetails(
        production: Resource<Production>?,
        hold: Resource<Hold>?,
        paymentDetails: Resource<PaymentMethodDetails>?,
    ): Resource<CheckoutDetails>? {
        if (hold is Resource.Error) {
            return Resource.Error(hold.errorResponse)
        }

        if (production is Resource.Error) {
            return Resource.Error(production.errorResponse)
        }

        if (paymentDetails is Resource.Error) {
            return Resource.Error(paymentDetails.errorResponse)
        }

        if (
            hold is Resource.Loading ||
            production is Resource.Loading ||
            paymentDetails is Resource.Loading
        ) {
            return Resource.Loading()
        }

        // These unwrap the data and shadow the Resource parameters.
        val production = production?.data
        val hold = hold?.data
        val paymentDetails = paymentDetails?.data

        // A source that was never set, or a hold cleared after expiry, still counts as Loading.
        if (production == null || hold == null || paymentDetails == null) {
            return Resource.Loading()
        }
        // We may have not had the chance to pair the production with hold's time zone, make sure we do it now
        hold.timeZone = production.show.timeZone

        // Built only when all three parts exist; the hold object is the same instance stored in
        // _hold.
        return Resource.Success(
            CheckoutDetails(
                production = production,
                hold = hold,
                paymentMethodDetails = paymentDetails,
            ),
        )
    }

    /**
     * Removes both registrations so that neither manager nor fragment keeps calling into this
     * cleared object.
     */
    override fun onCleared() {
        super.onCleared()

        holdManager.removeListener(holdListener)

        braintreeFragment.removeListener(this)
    }

    private lateinit var braintreeFragment: BraintreeFragment

    /**
     * Needs the hold from init, because the fragment is built with the hold's client token.
     * Payment details stay Loading until the Google Pay check replies. The callback then reads the
     * preferred and available methods from paymentMethodsManager.
     */
    fun start(activity: AppCompatActivity) {
        braintreeFragment =
            CheckoutHelper.getBraintreeFragment(
                activity,
                _hold.value?.data?.braintreeClientToken,
            )
        _paymentMethodDetails.postValue(Resource.Loading())
        googlePayManager.loadGooglePayAvailability(
            braintreeFragment,
            activity,
            object : GooglePayManager.GooglePayAvailabilityListener {
                override fun onResult(state: GooglePayManager.GooglePayAvailability?) {
                    paymentMethod = paymentMethodsManager.preferredPaymentMethod
                    _paymentMethodDetails.postValue(
                        Resource.Success(
                            PaymentMethodDetails(
                                paymentMethod,
                                paymentMethodsManager.getAvailablePaymentMethods(),
                            ),
                        ),
                    )
                }
            },
        )
    }

    fun onBackClicked() {
        _event.postValue(
            Event.OnPromptReleaseSeats {
                // Uses -1 as the id when no hold is loaded.
                holdManager.releaseSeats(_hold.value?.data?.id ?: -1)
            },
        )
    }

    fun onCloseSheetClicked() {
        _event.postValue(Event.OnCloseSheet)
    }

    /**
     * Sends the first card field error to the UI, or saves the card when every field is valid.
     */
    fun submitNewCreditCard() {
        val validity = addCreditCardFields.validity
        if (!validity.isValid) {
            _event.postValue(Event.OnCreditCardFormInvalid((validity as? Validity.Invalid)?.error))
        } else {
            addCreditCard()
        }
    }

    fun onAddVoucherClicked() {
        _event.postValue(Event.OnClickAddVoucher)
    }

    fun onFullSummaryClicked() {
        _event.postValue(Event.OnFullSummaryClicked)
    }

    fun onEditContactDetailsClicked() {
        _event.postValue(Event.OnEditContactDetailsClicked)
    }

    /**
     * AddCard is stored too, so until a card is saved getPaymentValidity reports that no payment
     * method is chosen.
     */
    fun changePaymentMethod(paymentMethod: PaymentMethodType?) {
        this.paymentMethod = paymentMethod
        if (paymentMethod is PaymentMethodType.AddCard) {
            _event.postValue(Event.OnClickAddNewCard)
        }
    }

    /**
     * postValue is asynchronous, so the next line still reads the hold as it was before Loading.
     * With no hold, Loading is posted but no update is requested. The result comes back through
     * holdListener.
     */
    fun applyVoucher(
        context: Context,
        voucher: String,
    ) {
        _hold.postValue(Resource.Loading(_hold.value?.data))
        _hold.value?.data?.let {
            holdManager.updateHold(
                context,
                it.id,
                voucher,
            )
        }
    }

    fun onTermsClicked() {
        // The URL depends on the user's current location.
        val termsUrl = PrivacyAndTermsConstants.getTermsUrl(
            locationsManager.currentLocation,
        )
        _event.postValue(Event.OnTermsOfUseClicked(termsUrl))
    }

    fun onCancellationClicked() {
        _event.postValue(Event.OnCancellationPolicyClicked)
    }

    fun onDeliveryClicked() {
        _event.postValue(Event.OnDeliveryMethodClicked)
    }

    /**
     * True only when the customer cannot receive SMS and the home country is "us". An unknown home
     * location also counts as "us".
     */
    private fun getShouldShowSmsOptIn(customer: Customer): Boolean {
        val homeLocation =
            locationsManager.getLocationForId(customer.homeLocationId)
        val homeLocationCountry =
            homeLocation?.seoCountryName ?: "us"
        return (!customer.canReceiveSms) &&
            "us" == homeLocationCountry
    }

    /**
     * The button event is always posted first. Both checks run, so the UI can mark the contact
     * section and the payment section in the same pass.
     */
    fun createOrder() {
        _event.postValue(Event.OnCheckoutButtonClicked)
        val contactValidity = getContactValidity()
        val paymentValidity = getPaymentValidity()
        if (
            contactValidity is Validity.Invalid ||
            paymentValidity is Validity.Invalid
        ) {
            val contactError =
                contactValidity as? Validity.Invalid
            val paymentError =
                paymentValidity as? Validity.Invalid
            // Contact errors come before payment errors in the shown message.
            val firstErrorMessage = contactError ?: paymentError
            _event.postValue(
                Event.OnCheckoutInvalid(
                    isContactInvalid =
                    contactValidity
                        is Validity.Invalid,
                    isPaymentInvalid =
                    paymentValidity
                        is Validity.Invalid,
                    paymentError =
                    paymentError?.error,
                    firstErrorMessage =
                    firstErrorMessage
                        ?.error,
                ),
            )
            return
        }

        // A CVV is asked for before device data collection; without one, collection starts at
        // once.
        val shouldVerifyCvv = getShouldVerifyCvv()
        if (shouldVerifyCvv) {
            showCvvDialog(isFirstAttempt = true)
        } else {
            collectDeviceDataAndProceed()
        }
    }

    /**
     * Submitting the dialog stores the CVV and starts device data collection again; it does not
     * validate the CVV here.
     */
    private fun showCvvDialog(isFirstAttempt: Boolean) {
        _event.postValue(
            Event.OnShowCvvInputDialog(
                isFirstAttempt = isFirstAttempt,
                onSubmit = { cvv ->
                    cvvToValidate = cvv
                    collectDeviceDataAndProceed()
                },
            ),
        )
    }

    /**
     * Compares case-insensitively and treats an empty email field as "". A customer without an
     * email never matches.
     */
    private fun getExistingEmailMatchesPickupEmail(): Boolean {
        return (
            customer.email?.equals(
                email.contents ?: "",
                ignoreCase = true,
            ) ?: false
            )
    }

    /**
     * Example: a saved card on a paid hold, with a pickup email different from the account email,
     * needs a CVV. The same email, Google Pay or a free hold skip it.
     */
    private fun getShouldVerifyCvv(): Boolean {
        // The CVV of a saved credit card is only checked when payment is needed.
        val hold = _hold.value?.data ?: return false
        if (
            getExistingEmailMatchesPickupEmail() ||
            paymentMethod !is PaymentMethodType.CreditCard ||
            !hold.isPaymentNeeded
        ) {
            return false
        }

        return true
    }

    private fun collectDeviceDataAndProceed() {
        // The hold is read once, before the asynchronous device data call.
        val hold = _hold.value?.data ?: return

        _order.postValue(Resource.Loading())

        // Needed before any Google Pay request, so that nonce, cancel and error callbacks reach
        // this object.
        braintreeFragment.addListener(this)
        DataCollector.collectDeviceData(
            braintreeFragment,
            object : BraintreeResponseListener<String> {
                override fun onResponse(deviceData: String?) {
                    this@CheckoutViewModel.deviceData = deviceData
                    // A free hold orders at once. Google Pay asks for a nonce. Every other method
                    // goes through card verification.
                    if (!hold.isPaymentNeeded) {
                        createOrderInternal()
                    } else if (paymentMethod is PaymentMethodType.GooglePay) {
                        initiateGooglePayFlow()
                    } else {
                        initiateCardVerification()
                    }
                }
            },
        )
    }

    /**
     * Uses the customer id from the init snapshot. Loading and Error results replace the payment
     * method details.
     */
    private fun addCreditCard() {
        val customerId = customer.id

        creditCardRepository.addCreditCard(
            customerId,
            addCreditCardFields,
        ) {
            if (it is Resource.Loading) {
                _paymentMethodDetails.postValue(Resource.Loading())
            } else if (it is Resource.Error) {
                _paymentMethodDetails.postValue(
                    Resource.Error(it.errorResponse),
                )
            } else if (it is Resource.Success) {
                onCreditCardAdded(it.safeData)
            }
        }
    }

    /**
     * Clears the typed card data, stores the card on the user, and selects it as the payment
     * method.
     */
    private fun onCreditCardAdded(response: CreditCardResponse) {
        clearCreditCardInput()

        val creditCard = response.creditCard
        userManager.setCreditCard(creditCard, response.customerId)
        paymentMethod = PaymentMethodType.CreditCard(creditCard)
        _paymentMethodDetails.postValue(
            Resource.Success(
                PaymentMethodDetails(
                    paymentMethod,
                    paymentMethodsManager.getAvailablePaymentMethods(),
                ),
            ),
        )
    }

    /**
     * Also resets the country code to null, which makes that field invalid again.
     */
    private fun clearCreditCardInput() {
        creditCardNumber.contents = ""
        expirationDate.contents = ""
        postalCode.contents = ""
        securityCode.contents = ""
        creditCardCountryCode.contents = null
    }

    /**
     * Google Pay returns its result through onPaymentMethodNonceCreated, which creates the order.
     */
    private fun initiateGooglePayFlow() {
        val hold = _hold.value?.data ?: return

        val totalPriceMoney =
            hold.calculatedTotalPrice ?: return
        val transactionInfo =
            TransactionInfo
                .newBuilder()
                .setTotalPrice(
                    String.format(Locale.US, "%.2f", totalPriceMoney.value),
                ).setCurrencyCode(totalPriceMoney.currency)
                .setTotalPriceStatus(
                    WalletConstants.TOTAL_PRICE_STATUS_FINAL,
                ).build()

        val googlePaymentRequest = GooglePaymentRequest()
        googlePaymentRequest.transactionInfo(transactionInfo)
        googlePaymentRequest.billingAddressRequired(true)
        googlePaymentRequest.billingAddressFormat(
            WalletConstants.BILLING_ADDRESS_FORMAT_MIN,
        )
        GooglePayment.requestPayment(braintreeFragment, googlePaymentRequest)
    }

    private fun initiateCardVerification() {
        // Uses the card currently stored on userManager's customer, not the snapshot or
        // paymentMethod.
        val creditCard = userManager.customer.creditCard ?: return
        val paymentMethodToken = creditCard.id
        val amount =
            _hold.value?.data?.calculatedTotalPrice?.value ?: return
        val email = email.contents ?: return
        val currency =
            _hold.value?.data?.calculatedTotalPrice?.currency ?: return

        ThreeDSecureHelper(
            braintreeFragment,
            paymentMethodToken,
            amount,
            email,
            currency,
        ).initiateVerification { result ->
            when (result) {
                is ThreeDSecureHelper.Result.NoVerificationRequired -> {
                    createOrderInternal()
                }
                is ThreeDSecureHelper.Result.VerificationSucceeded -> {
                    createOrderInternal(upgradedNonce = result.upgradedNonce)
                }
                is ThreeDSecureHelper.Result.Error -> {
                    _event.postValue(Event.OnError(result.briroNexError))
                }
                is ThreeDSecureHelper.Result.VerificationCancelled -> {
                    _event.postValue(Event.OnBraintreeAuthCanceled)
                }
            }
        }
    }

    /**
     * nonce and postalCode come from Google Pay, and upgradedNonce from 3-D Secure. It returns
     * without ordering when the hold, device data, email or name is missing.
     */
    private fun createOrderInternal(
        nonce: String? = null,
        postalCode: String? = null,
        upgradedNonce: String? = null,
    ) {
        val hold = _hold.value?.data ?: return
        val deviceData = deviceData ?: return
        val phoneNumber = getFullPhoneNumber()
        val email = email.contents ?: return
        val checkoutName = name.contents ?: return
        val holdId = hold.id
        val customerId = customer.id
        val voucherCode = hold.voucherCode
        val credit = customer.credit
        orderRepository.createOrder(
            holdId,
            email,
            phoneNumber,
            checkoutName,
            deviceData,
            customerId,
            postalCode,
            voucherCode,
            credit.value,
            cvvToValidate,
            ImpactRadiusConversionUtils.getParameterForConversion(),
            nonce,
            upgradedNonce,
        ) {
            // The opt-in is saved only after a successful order.
            if (it is Resource.Success && didOptInToSms) {
                userManager.changeCustomerSmsOptIn(didOptInToSms)
            }
            // Only an error named exactly "UnverifiedCVV" counts as a CVV failure.
            val isInvalidCvv =
                it.errorResponse != null &&
                    isInvalidCvv(
                        it.errorResponse,
                    )
            if (isInvalidCvv) {
                // A CVV failure shows the dialog again instead of publishing the result, so _order
                // stays Loading.
                showCvvDialog(isFirstAttempt = false)
            } else {
                // Assigned with setValue, so this callback must arrive on the main thread.
                _order.value = it
            }
        }
    }

    private fun isInvalidCvv(errorResponse: ServerResponse?): Boolean {
        return errorResponse != null &&
            errorResponse.errorName == "UnverifiedCVV"
    }

    // ---- BRAINTREE LISTENER ----

    override fun onPaymentMethodNonceCreated(
        paymentMethodNonce: PaymentMethodNonce?,
    ) {
        // Only Google Pay card nonces lead to an order; other nonce types are ignored. The billing
        // postal code is sent when present.
        if (paymentMethodNonce is GooglePaymentCardNonce) {
            val postalCode =
                paymentMethodNonce.billingAddress?.postalCode
            createOrderInternal(paymentMethodNonce.nonce, postalCode)
        }
    }

    // ---- GOOGLE PAY ----

    override fun onCancel(requestCode: Int) {
        // Posts the Google Pay cancel event whatever the request code.
        _event.postValue(Event.OnGooglePayCanceled)
    }

    /**
     * The exception is not forwarded; the UI gets an error event with no server response.
     */
    override fun onError(error: Exception?) {
        _event.postValue(Event.OnError(null))
    }
}
