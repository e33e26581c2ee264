/*
 * Runs the login and sign-up screens: it holds the form fields and their validation rules, starts
 * email (one-time code or link), Google and Facebook authentication, and reports the outcome to
 * the UI. Provider results go into OauthHelper, whose listener publishes either a
 * CustomerLoginInfo resource or a one-shot Event, while loading and button-enabled state are
 * exposed as StateFlows. The init block registers hold and user listeners, which onCleared
 * removes, loads the sign-up privacy law and registers the Facebook callback. The hosting screen
 * must forward onActivityResult for Google and Facebook results to arrive. A new Google customer's
 * pending data is kept until onSubmitName or onContinueWithNewAccount completes sign-up with a
 * phone number.
 */
package com.brironex.BriroNex.viewmodel

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.talsano.surveys.traits.UserTrait
import com.brironex.BriroNex.R
import com.brironex.BriroNex.constants.AnalyticsFields
import com.brironex.BriroNex.constants.PrivacyAndTermsConstants
import com.brironex.BriroNex.extensions.similarAccountInformation
import com.brironex.BriroNex.helpers.GooglePendingCustomerData
import com.brironex.BriroNex.helpers.OauthHelper
import com.brironex.BriroNex.helpers.OauthType
import com.brironex.BriroNex.helpers.TalsanoSingleton
import com.brironex.BriroNex.manager.HoldManager
import com.brironex.BriroNex.manager.PrivacyLawManager
import com.brironex.BriroNex.manager.UserManager
import com.brironex.BriroNex.manager.locations.LocationsManager
import com.brironex.BriroNex.manager.simplelisteners.SimpleHoldListener
import com.brironex.BriroNex.manager.simplelisteners.SimpleUserListener
import com.brironex.BriroNex.repositories.LoginTokensRepository
import com.brironex.BriroNex.repositories.LoginTokensRepositoryImpl
import com.brironex.BriroNex.repositories.Resource
import com.brironex.data.Customer
import com.brironex.data.PrivacyLaw
import com.brironex.data.SimilarAccountInformation
import com.brironex.data.contentful.Location
import com.brironex.data.utils.optStringOrNull
import com.brironex.server.ServerCallBase
import com.brironex.server.ServerResponse
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.ApiEmptyParser
import com.brironex.ui.text.validation.EmailTextValidator
import com.brironex.ui.text.validation.Field
import com.brironex.ui.text.validation.MinLengthTextValidator
import com.brironex.ui.text.validation.PasswordTextValidator
import com.brironex.ui.text.validation.PhoneTextValidator
import com.brironex.ui.text.validation.Validity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

/**
 * Every dependency has a default, so the view model can be built with no arguments, or any
 * manager, repository or Facebook object can be replaced by a caller.
 */
class LoginSignUpViewModel(
    val facebookLoginManager: LoginManager = LoginManager.getInstance(),
    val shouldReleaseHoldOnCancel: Boolean = false,
    private val loginTokensRepository: LoginTokensRepository = LoginTokensRepositoryImpl(),
    private val userManager: UserManager = UserManager.getInstance(),
    private val facebookCallbackManager: CallbackManager = CallbackManager.Factory.create(),
    private val privacyLawManager: PrivacyLawManager = PrivacyLawManager.getInstance(),
    private val holdManager: HoldManager = HoldManager.getInstance(),
    private val locationsManager: LocationsManager = LocationsManager.getInstance()
) : ViewModel() {
    /**
     * Chooses the password rule: with true the field uses PasswordTextValidator, with false only a
     * 5-character minimum. It is read each time the password is validated, so set it before
     * validating.
     */
    var isSignUp: Boolean = false
    var isInvitedGuest = false

    private var signupPrivacyLaw: PrivacyLaw? = null
    /**
     * When set, this wins over the fetched signupPrivacyLaw in loadPrivacyLaw,
     * shouldShowMarketingConsentCheckbox and isSoftOptIn. init has already called loadPrivacyLaw,
     * so setting it later changes privacyData only if loadPrivacyLaw is called again.
     */
    var privacyLawOverride: PrivacyLaw? = null

    /**
     * Non-null means a Google account still needs a phone number to finish sign-up. It routes
     * onSubmitName and onContinueWithNewAccount to completeGoogleSignUpWithPhone, and any other
     * successful login clears it.
     */
    var googlePendingCustomerData: GooglePendingCustomerData? = null
    /**
     * Set when the server reports a duplicate account. While set, setLogInToken sends its
     * duplicatedCustomerId instead of the email, and onContinueWithNewAccount clears it.
     */
    var similarAccountInformation: SimilarAccountInformation? = null

    private val _customerLoginInfo = MutableLiveData<Resource<CustomerLoginInfo>>()
    val customerLoginInfo: LiveData<Resource<CustomerLoginInfo>> = _customerLoginInfo

    private val _privacyData = MutableLiveData<Resource<PrivacyLaw>>()
    val privacyData: LiveData<Resource<PrivacyLaw>> = _privacyData
    
    private val _event = LiveEvent<Event>()
    val event: LiveData<Event> = _event

    /**
     * True while a request started here is in flight. The start points set it true, and the
     * callbacks that finish each flow set it back to false.
     */
    private val _isLoading = MutableStateFlow(false)
    val isLoading = _isLoading.asStateFlow()

    /**
     * The passwordless buttons are disabled when their request starts and re-enabled by the
     * outcomes in oauthListener, onSubmitEmail and signInWithGoogle.
     */
    private val _passwordlessContinueButtonEnabled = MutableStateFlow(true)
    val passwordlessContinueButtonEnabled = _passwordlessContinueButtonEnabled.asStateFlow()

    private val _passwordlessGoogleButtonEnabled = MutableStateFlow(true)
    val passwordlessGoogleButtonEnabled = _passwordlessGoogleButtonEnabled.asStateFlow()

    /**
     * Minimum lengths used below: names need 1 character, a login password needs 5 and the
     * one-time code needs 6.
     */
    private val nameValidator = MinLengthTextValidator(1)
    private val emailValidator = EmailTextValidator()
    private val newPasswordValidator = PasswordTextValidator()
    private val oldPasswordValidator = MinLengthTextValidator(5)
    private val phoneValidator = PhoneTextValidator()
    private val otpSectionValidator = MinLengthTextValidator(6)

    var intent: AnalyticsFields.Intent = AnalyticsFields.Intent.UNDETERMINED

    val firstName = Field("") {
        return@Field if (nameValidator.isValid(it)) Validity.Valid
        else Validity.Invalid(R.string.registration_enter_first_name)
    }

    val lastName = Field("") {
        return@Field if (nameValidator.isValid(it)) Validity.Valid
        else Validity.Invalid(R.string.registration_enter_last_name)
    }

    val email = Field("") {
        return@Field if (emailValidator.isValid(it)) Validity.Valid
        else Validity.Invalid(R.string.registration_enter_email)
    }
    /**
     * A non-empty value that differs from email is rejected first. Any other value, including an
     * empty one, must still pass the email validator.
     */
    val confirmEmail = Field("") {
        return@Field when {
            !it.isNullOrEmpty() && it != email.contents -> Validity.Invalid(R.string.registration_enter_confirmation_email)
            !emailValidator.isValid(it) -> Validity.Invalid(R.string.registration_enter_confirmation_email)
            else -> Validity.Valid
        }
    }

    /**
     * Example: when logging in (isSignUp false), "abcde" passes the 5-character minimum. When
     * signing up, the stricter PasswordTextValidator applies and the error text asks for 8
     * characters.
     */
    val password = Field("") {
        return@Field if (isSignUp && newPasswordValidator.isValid(it) ||
            !isSignUp && oldPasswordValidator.isValid(it)) Validity.Valid
        else Validity.Invalid(
            if (isSignUp) R.string.registration_enter_password_8_chars
            else R.string.registration_enter_password_5_chars
        )
    }

    /**
     * The code must be non-null, at least 6 characters long and digits only. "12345a" fails, while
     * "1234567" passes here but is then skipped by onTypedOTP, which needs exactly 6.
     */
    private val otpValidator = {it:String? ->
        when {
            otpSectionValidator.isValid(it) && it != null && TextUtils.isDigitsOnly(it)-> Validity.Valid
            else -> Validity.Invalid()
        }
    }

    val otpField = Field("", otpValidator)
    /**
     * The country code and phone number share one rule applied to the combined getFullPhone
     * string, so editing either field changes whether both are valid. The country code starts at
     * "1".
     */
    val countryCode = Field("1", {
        return@Field if (phoneValidator.isValid(getFullPhone())) Validity.Valid
        else Validity.Invalid(R.string.checkout_field_error_phone)
    })
    val phoneNumber = Field("", {
        return@Field if (phoneValidator.isValid(getFullPhone())) Validity.Valid
        else Validity.Invalid(R.string.checkout_field_error_phone)
    })

    /**
     * Assigned in init before any flow can use it. Every login path goes through it, and its
     * results come back through oauthListener.
     */
    private lateinit var oauthHelper: OauthHelper
    /**
     * Turns hold manager callbacks into UI events. It is registered in init and removed in
     * onCleared.
     */
    private val holdListener = object : SimpleHoldListener() {
        override fun onHoldExpired() {
            _event.setValue(Event.OnHoldExpired)
        }

        override fun onHoldReleased(holdId: Int) {
            _event.setValue(Event.OnHoldReleased)
        }

        override fun onHoldReleaseFailed() {
            _event.setValue(Event.OnHoldReleasedFailed)
        }
    }

    /**
     * On a failed user update this stops the loading state and asks the UI to show the server
     * error in a dialog.
     */
    private val userListener = object : SimpleUserListener() {
        override fun onUserUpdateSuccess(customer: Customer?, isLogout: Boolean) {
            super.onUserUpdateSuccess(customer, isLogout)
            _event.setValue(Event.OnUserUpdate)
        }
        override fun onUserUpdateFail(errorResponse: ServerResponse?) {
            super.onUserUpdateFail(errorResponse)
            _isLoading.value = false
            _event.setValue(Event.OnShowErrorMessageDialog(errorResponse))
        }
    }

    private val resetPasswordCallback = object : ApiCallback<ApiEmptyParser> {
        override fun onFail(
            serverCall: ServerCallBase<*>?,
            errorResponse: ServerResponse
        ) {
            _event.setValue(Event.OnResetPasswordFinished)
        }

        override fun onSuccess(
            serverCall: ServerCallBase<*>?,
            parsedResponse: ApiEmptyParser?
        ) {
            _event.setValue(Event.OnResetPasswordFinished)
        }
    }

    /**
     * The single place where every OauthHelper login or sign-up result ends up. It either moves
     * the form into sign-up, reports a duplicate account, or publishes a success or error in
     * customerLoginInfo.
     */
    private val oauthListener = object : OauthHelper.Listener() {
        override fun onSuccess(isNewCustomer: Boolean, oauthType: OauthType?) {
            // A new customer with no oauthType plus pending data is a Google account that still
            // needs a phone number. The known fields are pre-filled and the UI is sent to sign-up
            // without publishing customerLoginInfo.
            if (isNewCustomer && oauthType == null) {
                // checking for nullable GooglePendingCustomerData object
                val pendingCustomerData = oauthHelper.pendingCustomerData
                if (pendingCustomerData != null) {
                    // extract values from GooglePendingCustomerData
                    googlePendingCustomerData = pendingCustomerData
                    firstName.contents = pendingCustomerData.firstName
                    lastName.contents = pendingCustomerData.lastName
                    email.contents = pendingCustomerData.email

                    // clear the phone fields so the user can input phone data
                    phoneNumber.contents = ""
                    countryCode.contents = "1"

                    _event.setValue(Event.OnNeedsToSignUp)
                    _passwordlessGoogleButtonEnabled.value = true
                    return
                }
            }

            // Cleared so that later submits take the plain sign-up path instead of the Google
            // completion path.
            googlePendingCustomerData = null

            val customer = userManager.customer

            // New customers get a first-purchase user trait with the value "true" before success
            // is published.
            if (isNewCustomer) {
                val singleton = TalsanoSingleton
                singleton.saveTraits(listOf(UserTrait(singleton.isFirstPurchaseKey(), "true")))
            }
            val info = CustomerLoginInfo(isNewCustomer, oauthType, customer!!)
            _customerLoginInfo.value = Resource.Success(info)
        }

        // A duplicate account is reported without clearing the customer or logging out of
        // Facebook, so the user can link the accounts or continue with a new one.
        override fun onFail(errorResponse: ServerResponse?) {
            val similarAccountInfo = errorResponse?.similarAccountInformation
            if (similarAccountInfo != null && errorResponse != null) {
                similarAccountInformation = similarAccountInfo
                _isLoading.value = false
                _event.setValue(
                    Event.OnDuplicateAccountDetected(
                        similarAccountInfo,
                        errorResponse
                    )
                )
                _passwordlessContinueButtonEnabled.value = true
                _passwordlessGoogleButtonEnabled.value = true
                return
            }

            // Any other failure clears the current customer and the Facebook session, then
            // publishes the error and re-enables both passwordless buttons.
            userManager.customer = null
            facebookLoginManager.logOut()
            _isLoading.value = false
            _customerLoginInfo.value = Resource.Error(errorResponse)
            _passwordlessContinueButtonEnabled.value = true
            _passwordlessGoogleButtonEnabled.value = true
        }
    }

    /**
     * A successful login continues in onFacebookLoginSuccess. Cancelling only hides the progress,
     * and an error publishes an empty Error resource.
     */
    private val facebookCallback = object: FacebookCallback<LoginResult> {
        override fun onSuccess(loginResult: LoginResult) {
            onFacebookLoginSuccess(loginResult)
        }

        override fun onCancel() {
            _isLoading.value = false
            _event.setValue(Event.OnHideProgress)
        }

        override fun onError(error: FacebookException) {
            _customerLoginInfo.value = Resource.Error()
        }
    }

    val currentLocation: Location
        get() = locationsManager.currentLocation

    /**
     * Listeners are added here and removed in onCleared. oauthHelper must be created before
     * loadPrivacyLaw and the Facebook setup, because later flows depend on it.
     */
    init {
        holdManager.addListener(holdListener)
        userManager.addListener(userListener)

        oauthHelper = OauthHelper(oauthListener)
        loadPrivacyLaw()
        initFacebookLogin()
    }

    /**
     * Logging out first drops any earlier Facebook session, so the next login goes through
     * facebookCallback again.
     */
    fun initFacebookLogin() {
        facebookLoginManager.logOut()
        facebookLoginManager.registerCallback(facebookCallbackManager, facebookCallback)
    }

    /**
     * With an override the result is published at once, with no fetch. Otherwise the state goes to
     * Loading, and the fetch result is posted with postValue so the callback may run on any
     * thread. A null law becomes Error.
     */
    fun loadPrivacyLaw() {
        if (privacyLawOverride != null) {
            _privacyData.value = Resource.Success(privacyLawOverride!!)
            return
        }
        _privacyData.value = Resource.Loading()
        privacyLawManager.fetchPrivacyLawForSignup { privacyLaw: PrivacyLaw? ->
            signupPrivacyLaw = privacyLaw
            _privacyData.postValue(if (privacyLaw != null) Resource.Success(privacyLaw) else Resource.Error())
        }
    }

    /**
     * Clears the sign-up inputs, sets the country code back to "1" and unchecks marketing consent.
     * The email field is not in the list, so it keeps its contents.
     */
    fun reset() {
        for (it in listOf(firstName, lastName, confirmEmail, password, phoneNumber)) {
            it.contents = ""
        }
        countryCode.contents = "1"
        isMarketingEmailConsentChecked = false
    }

    /**
     * Both sign-in providers return here. Google results are matched by request code, while every
     * result is also passed to the Facebook callback manager, which checks the request code
     * itself.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 300 is the Google sign-in request code
        if (requestCode == 300) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            signInWithGoogle(task)
        }
        facebookCallbackManager.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Signing out of the Google client first clears the previously chosen account. The sign-in
     * event is emitted only when sign-out completes, whether or not it succeeded.
     */
    fun onGoogleButtonClick() {
        _passwordlessGoogleButtonEnabled.value = false
        userManager.googleSignInClient.signOut().addOnCompleteListener {
            _event.setValue(Event.OnGoogleSignInClicked(userManager.googleSignInClient.signInIntent, 300))
        }
    }

    /**
     * The privacy policy and terms URLs depend on the current location, read when the button is
     * clicked.
     */
    fun onPrivacyPolicyClick() {
        _event.setValue(
            Event.OnOpenWebView(
                PrivacyAndTermsConstants.getPrivacyPolicyUrl(locationsManager.currentLocation),
                133
            )
        )
    }

    fun onTermsClick() {
        _event.setValue(
            Event.OnOpenWebView(
                PrivacyAndTermsConstants.getTermsUrl(locationsManager.currentLocation),
            133
            )
        )
    }

    fun showErrorsOnLogInFields() {
        _event.setValue(Event.OnForceLogInFieldErrors)
    }

    /**
     * Returns early only when both identifiers are null, so an empty email string still makes a
     * request. The callback follows the repository's Resource states, and a successful resend
     * stops the loading state without emitting an event.
     */
    fun onSendLoginLink(email: String? = this.email.contents, customerPubId: String? = null, isResend: Boolean = false) {
        if (email == null && customerPubId == null) {
            showErrorsOnLogInFields()
            return
        }
        val function = { loginResource: Resource<*> ->
            when (loginResource) {
                is Resource.Loading -> {
                    _isLoading.value = true
                }
                is Resource.Error -> {
                    _isLoading.value = false
                    _event.setValue(Event.OnSendLoginLinkFailed((loginResource.errorResponse)))
                }
                is Resource.Success -> {
                    _isLoading.value = false
                    if (!isResend) {
                        _event.setValue(Event.OnSendLoginLink)
                        showLoginTokenMessage(loginResource.safeData as String)
                    }
                }
            }
            Unit
        }
        loginTokensRepository.requestLoginWithOTP(email, customerPubId, function)
    }

    /**
     * A missing ID token, given name or email throws SIGN_IN_FAILED into the catch block, while a
     * missing family name becomes "". If the user cancels, only the Google button is re-enabled,
     * and other failures are logged and published as an Error.
     */
    fun signInWithGoogle(task: Task<GoogleSignInAccount>) {
        try {
            val account = task.getResult(ApiException::class.java)
            val noAccountProvidedException = ApiException(Status(GoogleSignInStatusCodes.SIGN_IN_FAILED))
            val token = account.idToken ?: throw noAccountProvidedException
            val firstName = account.givenName ?: throw noAccountProvidedException
            val lastName = account.familyName ?: ""
            val email = account.email ?: throw noAccountProvidedException
            _isLoading.value = true
            _event.setValue(Event.OnShowProgress)
            oauthHelper.loginWithGoogle(
                firstName,
                lastName,
                email,
                token, intent
            )
        } catch (exception: ApiException) {
            _passwordlessGoogleButtonEnabled.value = true
            if (exception.statusCode == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) return
            Timber.e(exception)
            _customerLoginInfo.value = Resource.Error()
        }
    }

    /**
     * Empty or null codes are ignored. A detected duplicate account is identified by its customer
     * id, with the email left null, and otherwise by the email field. For example,
     * duplicatedCustomerId "c1" sends (token, null, "c1").
     */
    fun setLogInToken(logInToken: String?) {
        if (logInToken == null || logInToken.isEmpty()) return

        val customerPubId = similarAccountInformation?.duplicatedCustomerId
        val e = if (customerPubId != null)  null
        else email.contents

        if (e == null && customerPubId == null) return

        _customerLoginInfo.value = Resource.Loading()
        oauthHelper.getCustomerFromMagicLinkCode(logInToken, e, customerPubId)
    }

    /**
     * Asks Facebook's Graph API for name and email. A missing or empty email, a missing first or
     * last name (JSONException) or a null response all end in a plain Error resource.
     */
    fun onFacebookLoginSuccess(loginResult: LoginResult?) {
        if (loginResult == null) return
        val request = GraphRequest.newMeRequest(
            loginResult.accessToken
        ) { json: JSONObject?, link: GraphResponse? ->
            if (json != null) {
                try {
                    val e = json.optStringOrNull("email")
                    val firstName = json.getString("first_name")
                    val lastName = json.getString("last_name")
                    if (e != null && e.isNotEmpty()) {
                        oauthHelper.loginWithFacebook(
                            firstName,
                            lastName,
                            e,
                            loginResult.accessToken.token, intent
                        )
                        return@newMeRequest
                    }
                } catch (ignored: JSONException) {
                }
            }
            _customerLoginInfo.value = (Resource.Error())
        }
        val parameters = Bundle()
        parameters.putString("fields", "first_name,last_name,email")
        request.parameters = parameters
        request.executeAsync()
    }

    /**
     * Nulls fall back to "1" and "". For example, country code "44" and number "2071234567" give
     * "+44 2071234567".
     */
    fun getFullPhone(): String {
        var countryCodeString = countryCode.contents
        countryCodeString = if (countryCodeString == null) "1" else countryCodeString
        var phoneNumber = phoneNumber.contents
        phoneNumber = if (phoneNumber == null) "" else phoneNumber
        return "+$countryCodeString $phoneNumber"
    }

    /**
     * Removes the listeners added in init, so the shared managers no longer call back into this
     * view model once it is cleared.
     */
    public override fun onCleared() {
        super.onCleared()
        holdManager.removeListener(holdListener)
        userManager.removeListener(userListener)
    }

    fun showLoginTokenMessage(loginToken: String?) {}

    /**
     * OauthHelper decides which callback runs. The first sends the UI to sign-up for an unknown
     * email, and the second reports that a login link was sent. Both stop loading and re-enable
     * the continue button.
     */
    fun onSubmitEmail(email: String) {
        _isLoading.value = true
        _event.setValue(Event.OnShowProgress)
        _passwordlessContinueButtonEnabled.value = false
        oauthHelper.logInOrSignUpWithEmail(email, {
            _isLoading.value = false
            _event.setValue(Event.OnHideProgress)
            _event.setValue(Event.OnNeedsToSignUp)
            _passwordlessContinueButtonEnabled.value = true
        }, {
            _isLoading.value = false
            _event.setValue(Event.OnHideProgress)
            _event.setValue(Event.OnSendLoginLink)
            _passwordlessContinueButtonEnabled.value = true
            showLoginTokenMessage(it)
        })
    }

    /**
     * Sent with sign-up only while the consent checkbox is shown. Otherwise isConsented is passed
     * as null.
     */
    var isMarketingEmailConsentChecked: Boolean = false

    /**
     * Only the five passwordless fields are checked. If any is invalid, the UI is told to show
     * field errors and nothing is sent.
     */
    fun onSubmitName(shouldVerifyPhone: Boolean = true) {
        val validity = isPasswordlessSignUpValid()
        when (validity) {
            is Validity.Invalid -> {
                _event.setValue(Event.OnForceSignUpFieldErrors)
            }
            is Validity.Valid -> {
                _isLoading.value = true
                _event.setValue(Event.OnShowProgress)

                val localGooglePendingCustomerData = googlePendingCustomerData
                
                // Null tells the server the checkbox was not shown, which is different from an
                // explicit false.
                val isConsented = if (shouldShowMarketingConsentCheckbox()) isMarketingEmailConsentChecked else null
                if (localGooglePendingCustomerData != null) {
                    val localFirstName = firstName.contents
                    val localLastName = lastName.contents
                    val localEmail = email.contents
                    val localCountryCode = countryCode.contents
                    val localPhoneNumber = phoneNumber.contents

                    if (localFirstName != null
                        && localLastName != null
                        && localPhoneNumber != null
                        && localEmail != null) {
                        // Completes sign-up for the Google account stored in oauthListener. The
                        // result comes back through oauthListener.
                        oauthHelper.completeGoogleSignUpWithPhone(
                            localGooglePendingCustomerData,
                            localFirstName,
                            localLastName,
                            localEmail,
                            localCountryCode,
                            localPhoneNumber, intent, isConsented, isSoftOptIn())
                    }
                }
                else {
                    val localFirstName = firstName.contents
                    val localLastName = lastName.contents
                    val localEmail = email.contents
                    val localCountryCode = countryCode.contents
                    val localPhoneNumber = phoneNumber.contents

                    if (localFirstName != null
                            && localLastName != null
                            && localPhoneNumber != null
                            && localEmail != null) {
                        // Plain sign-up. The trailing lambda handles a sent login link by stopping
                        // progress and emitting OnSendLoginLink.
                        oauthHelper.signUpNewCustomer(localFirstName,
                                localLastName,
                                localEmail,
                                localCountryCode,
                                localPhoneNumber, intent, isConsented, isSoftOptIn(), shouldVerifyPhone) {
                            _isLoading.value = false
                            _event.setValue(Event.OnHideProgress)
                            _event.setValue(Event.OnSendLoginLink)
                            showLoginTokenMessage(it)
                        }
                    }
                }
            }
        }
    }
    /**
     * The override takes priority over the fetched law. The checkbox is hidden when neither is
     * known or the law is PrivacyLaw.NONE.
     */
    fun shouldShowMarketingConsentCheckbox() : Boolean {
        val myPrivacyLawOverride = privacyLawOverride ?: signupPrivacyLaw
        return myPrivacyLawOverride != null && myPrivacyLawOverride != PrivacyLaw.NONE
    }

    /**
     * Uses the same privacy-law condition as the checkbox, but is always false for an invited
     * guest.
     */
    fun isSoftOptIn() : Boolean {
        val myPrivacyLawOverride = privacyLawOverride ?: signupPrivacyLaw
        val shouldShowMarketingCheckbox = myPrivacyLawOverride != null && myPrivacyLawOverride != PrivacyLaw.NONE
        val isSoftOptIn = !isInvitedGuest && shouldShowMarketingCheckbox
        return isSoftOptIn
    }

    /**
     * Password and confirmEmail are not part of this check.
     */
    fun isPasswordlessSignUpValid(): Validity =
        if (firstName.validity.isValid
            && lastName.validity.isValid
            && email.validity.isValid
            && phoneNumber.validity.isValid
            && countryCode.validity.isValid) Validity.Valid
        else Validity.Invalid()

    /**
     * Uses postValue, unlike the other web-view events, so it may be called from any thread.
     */
    fun onClickMagicLinkSupport() {
        _event.postValue(Event.OnOpenWebView(
            "https://support.example/articles/authentication-links",
            133
        ))
    }

    /**
     * Submits automatically once the code is valid and exactly 6 characters long, so it can be
     * called after every keystroke.
     */
    fun onTypedOTP() {
        if (!otpField.validity.isValid) return
        val text = otpField.contents
        if (text != null && text.length == 6) {
            setLogInToken(text)
        }
    }

    /**
     * Drops the duplicate-account match so that setLogInToken goes back to email. It then retries
     * the same sign-up path, passing false as the final argument on both branches.
     */
    fun onContinueWithNewAccount() {
        similarAccountInformation = null
        val localGooglePendingCustomerData = googlePendingCustomerData

        if (localGooglePendingCustomerData != null) {
            val localFirstName = firstName.contents
            val localLastName = lastName.contents
            val localEmail = email.contents
            val localCountryCode = countryCode.contents
            val localPhoneNumber = phoneNumber.contents

            if (localFirstName != null
                && localLastName != null
                && localPhoneNumber != null
                && localEmail != null) {
                val intent = intent
                val isConsented = if (shouldShowMarketingConsentCheckbox()) isMarketingEmailConsentChecked else null
                oauthHelper.completeGoogleSignUpWithPhone(
                    localGooglePendingCustomerData,
                    localFirstName,
                    localLastName,
                    localEmail,
                    localCountryCode,
                    localPhoneNumber, intent, isConsented, isSoftOptIn(), false)
            }
        } else {
            onSubmitName(false)
        }
    }

    /**
     * One-shot UI commands sent through the event stream. OnOpenWebView and OnGoogleSignInClicked
     * carry the request code the screen should start with.
     */
    sealed class Event {
        object OnForceSignUpFieldErrors : Event()
        object OnForceLogInFieldErrors : Event()
        object OnNeedsToSignUp : Event()
        class OnLogFirstValidationErrorMessage(val errorRes: Int?) : Event()

        object OnSendLoginLink : Event()
        class OnSendLoginLinkFailed(val errorResponse: ServerResponse?) : Event()

        class OnShowLoginTokenMessage(val loginToken: String) : Event()

        object OnHoldExpired : Event()
        object OnHoldReleased : Event()
        object OnHoldReleasedFailed : Event()
        object OnUserUpdate : Event()
        class OnShowErrorMessageDialog(val errorResponse: ServerResponse?) : Event()

        class OnOpenWebView(val url: String, val requestCode: Int) : Event()
        object OnResetPasswordFinished : Event()
        class OnDuplicateAccountDetected(val similarAccountInfo: SimilarAccountInformation, val errorResponse: ServerResponse) : Event()

        object OnHideProgress : Event()
        object OnShowProgress : Event()

        class OnGoogleSignInClicked(val intent: Intent, val requestCode: Int) : Event()
    }

    /**
     * Published on a successful login. The customer is the one UserManager holds when the success
     * arrives.
     */
    data class CustomerLoginInfo(val isNewCustomer: Boolean, val oauthType: OauthType?, val customer: Customer)
}
