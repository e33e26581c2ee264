/*
 * Drives a combined sign-up and log-in screen: it checks the email form, runs email, Facebook and
 * Google authentication through an OauthHelper, and reports results to the view and to segment
 * analytics. start registers listeners with the hold, user and privacy-law managers, creates the
 * OauthHelper and loads the privacy law, which decides whether terms must be accepted before the
 * landing page opens. tearDown removes those three listeners. Each callback object only forwards
 * to a public handler method, so SDK and manager results flow into handlers such as onOauthSuccess
 * and onFail. The mutable state and mustAgreeToTerms fields steer validation, error titles and
 * analytics for every later call, and the screen must pass activity results to onActivityResult so
 * that Google, Facebook and the terms web view can finish.
 */
package com.brironex.BriroNex.presenters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.brironex.BriroNex.R
import com.brironex.BriroNex.constants.AnalyticsFields
import com.brironex.BriroNex.constants.ConfigVariables.LoginAndSignupWithGoogle
import com.brironex.BriroNex.constants.PrivacyAndTermsConstants
import com.brironex.BriroNex.constants.analytics.RegistrationButton
import com.brironex.BriroNex.constants.analytics.RegistrationScreen
import com.brironex.BriroNex.contracts.RegistrationContract
import com.brironex.BriroNex.helpers.AnonymousTokenHelper
import com.brironex.BriroNex.helpers.OauthHelper
import com.brironex.BriroNex.helpers.OauthType
import com.brironex.BriroNex.manager.HoldManager
import com.brironex.BriroNex.manager.PrivacyLawManager
import com.brironex.BriroNex.manager.SegmentManager
import com.brironex.BriroNex.manager.UserManager
import com.brironex.BriroNex.manager.locations.LocationsManager
import com.brironex.BriroNex.manager.simplelisteners.SimpleHoldListener
import com.brironex.BriroNex.manager.simplelisteners.SimpleUserListener
import com.brironex.BriroNex.utils.FacebookUtils
import com.brironex.BriroNex.utils.ServerUtils
import com.brironex.BriroNex.viewmodel.RegistrationFormViewModel
import com.brironex.data.Customer
import com.brironex.data.MarketingConsentStatus
import com.brironex.data.PrivacyLaw
import com.brironex.data.utils.JsonUtils
import com.brironex.server.ServerCallBase
import com.brironex.server.ServerResponse
import com.brironex.server.api.call.ApiPostResetPassword
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.ApiEmptyParser
import com.brironex.ui.text.validation.Validity
import org.json.JSONException
import timber.log.Timber

/**
 * Managers default to their shared getInstance singletons, and the Facebook CallbackManager is
 * created per presenter. source is nullable and mutable because onSelectTab uses it for the first
 * screen-view event only.
 */
class RegistrationPresenter (
    private val context: Context,
    private val stringProvider: RegistrationContract.StringProvider,
    private val view: RegistrationContract.View,
    private val formViewModel: RegistrationFormViewModel,
    private var source: AnalyticsFields.Source?,
    private val shouldReleaseHoldOnCancel: Boolean = false,
    private val holdManager: HoldManager = HoldManager.getInstance(),
    private val userManager: UserManager = UserManager.getInstance(),
    private val privacyLawManager: PrivacyLawManager = PrivacyLawManager.getInstance(),
    private val locationsManager: LocationsManager = LocationsManager.getInstance(),
    private val loginManager: LoginManager = LoginManager.getInstance(),
    private val facebookCallbackManager: CallbackManager = CallbackManager.Factory.create(),
    private val segmentManager: SegmentManager = SegmentManager.getInstance()
): RegistrationContract.Presenter {
    /**
     * Each state carries the screen reported by onButtonClickAnalytics, so the same button reports
     * a different screen on each tab.
     */
    sealed class State(
        titleRes: Int,
        facebookRes: Int,
        googleRes: Int,
        passwordRes: Int,
        val analyticsScreen: RegistrationScreen
    ) {
        object SignUp : State(R.string.registration_sign_up, R.string.registration_sign_up_with_facebook, R.string.registration_sign_up_with_google, R.string.registration_create_password, RegistrationScreen.SignUp)
        object Login : State(R.string.registration_log_in, R.string.registration_continue_with_facebook, R.string.registration_continue_with_google, R.string.registration_password, RegistrationScreen.LogIn)
    }

    /**
     * Starts as SignUp and changes only in onSelectTab. It decides which fields are validated,
     * which error title onFail falls back to, and whether failures are tracked as register or
     * log-in events.
     */
    private var state: State = State.SignUp
    private var oauthHelper: OauthHelper? = null
    /**
     * Set from the privacy law, then toggled by the terms checkbox. Sign-up shows the terms dialog
     * first while this is true, and the value is mirrored into oauthHelper.
     */
    private var mustAgreeToTerms = false
    /**
     * Kept so that a second reset request for the same email is dropped while the first is still
     * in flight.
     */
    private var apiResetPassword: ApiPostResetPassword? = null
    private var anonymousTokenHelper: AnonymousTokenHelper? = null

    /**
     * oauthHelper is null before start. Since start creates it before loadPrivacyLaw, the flag set
     * from the privacy law reaches the helper.
     */
    private fun setMustAgreeToTerms(mustAgree: Boolean) {
        mustAgreeToTerms = mustAgree
        if (oauthHelper != null) {
            oauthHelper?.setMustAcceptTerms(mustAgree)
        }
    }

    /**
     * Clears the customer, access token, authorization code and Facebook session, so a failed
     * attempt leaves no partial login behind.
     */
    private fun onFail(title: String, message: String) {
        view.hideProgress()
        userManager.customer = null
        userManager.accessToken = null
        userManager.setAuthorizationCode(null)
        loginManager.logOut()

        var modifiedTitle = title
        // Example: title "" with message "Wrong password" in the Login state shows the log-in
        // error title. If the message is also empty, the title stays as given.
        if (title.isEmpty() && message.isNotEmpty()) {
            modifiedTitle = if (state is State.SignUp) {
                stringProvider.getSignUpErrorTitle()
            } else {
                stringProvider.getLogInErrorTitle()
            }
        }
        view.showMessageWithListener(modifiedTitle, message, null)

        // The false argument records a server or SDK failure, as opposed to the form-validation
        // failures tracked with true.
        if (state is State.SignUp) {
            segmentManager.trackRegister(null, message, false, null)
        } else {
            segmentManager.trackLogIn(null, message, false)
        }
    }

    /**
     * Handles three cases. A load already running only shows progress, and privacyLawListener
     * finishes the job. No cached law starts a refresh. A cached law is applied at once.
     */
    private fun loadPrivacyLaw() {
        val privacyLaw = privacyLawManager.privacyLaw
        if (privacyLawManager.callIsInProgress()) {
            view.showProgress()
        } else if (privacyLaw == null) {
            view.showProgress()
            privacyLawManager.refreshPrivacyLaw()
        } else {
            setPrivacyLaw(privacyLaw)
        }
    }

    /**
     * A null law, as passed on load failure, counts as no terms requirement. The landing page
     * still opens and progress is hidden.
     */
    private fun setPrivacyLaw(law: PrivacyLaw?) {
        setMustAgreeToTerms(law?.mustAgreeToTermsAndCondition() ?: false)
        view.openLandingPage(LoginAndSignupWithGoogle.isEnabled(), mustAgreeToTerms)
        view.hideProgress()
    }

    /**
     * Any earlier Facebook session is logged out before facebookCallback is attached. Results
     * reach that callback only through facebookCallbackManager in onActivityResult.
     */
    private fun initFacebookLogin() {
        loginManager.logOut()
        loginManager.registerCallback(facebookCallbackManager, facebookCallback)
    }

    private fun sendPasswordResetRequest(email: String) {
        if (apiResetPassword?.isInProgress == true) {
            if (apiResetPassword?.getEmail() == email) {
                return
            }
            apiResetPassword?.cancel()
        }
        apiResetPassword = ApiPostResetPassword(resetPasswordCallback, email).apply { send() }
    }

    /**
     * Requires the Login state, so it returns Invalid from the SignUp tab even when email and
     * password are valid.
     */
    private fun isLogInValid(): Validity = if (state is State.Login && formViewModel.email.validity.isValid && formViewModel.password.validity.isValid) {
        Validity.Valid
    } else {
        Validity.Invalid()
    }

    /**
     * confirmEmail must be valid here, but only first name, last name, email and password are
     * later passed to the helper.
     */
    private fun isSignUpValid(): Validity = if (state is State.SignUp
        && formViewModel.firstName.validity.isValid
        && formViewModel.lastName.validity.isValid
        && formViewModel.password.validity.isValid
        && formViewModel.email.validity.isValid
        && formViewModel.confirmEmail.validity.isValid) {
        Validity.Valid
    } else {
        Validity.Invalid()
    }

    /**
     * When terms are required, sign-up waits for the dialog's confirm. Cancel does nothing, and
     * progress has not been shown yet at that point.
     */
    private fun validateAndSignUp() {
        when (isSignUpValid()) {
            is Validity.Valid -> if (mustAgreeToTerms) {
                view.showAcceptTermsDialog(
                    onCancel = {},
                    onConfirm = { signUp() }
                )
            } else {
                signUp()
            }
            is Validity.Invalid -> {
                formViewModel.showErrorsOnSignUpFields()
                segmentManager.trackRegister(null, getFirstValidationErrorMessage(), true, null)
            }
        }
    }

    /**
     * Runs only after validation passed. The result comes back asynchronously through
     * oauthListener, not from this call.
     */
    private fun signUp() {
        view.showProgress()
        oauthHelper?.let { helper ->
            val firstName = formViewModel.firstName.contents ?: return
            val lastName = formViewModel.lastName.contents ?: return
            val email = formViewModel.email.contents ?: return
            val password = formViewModel.password.contents ?: return
            helper.signUp(firstName, lastName, email, password)
        }
    }

    /**
     * Log-in needs only valid email and password. Success or failure arrives through
     * oauthListener, which hides the progress shown here.
     */
    private fun validateAndLogIn() {
        when (isLogInValid()) {
            is Validity.Valid -> {
                view.showProgress()
                val h = oauthHelper
                if (h != null) {
                    val email = formViewModel.email.contents ?: return
                    val password = formViewModel.password.contents ?: return
                    h.logIn(email, password)
                }
            }
            is Validity.Invalid -> {
                formViewModel.showErrorsOnLogInFields()
                segmentManager.trackLogIn(null, getFirstValidationErrorMessage(), true)
            }
        }
    }

    /**
     * Like the listener objects below, this only forwards to the matching public handler, which
     * keeps all reaction logic in one place.
     */
    private val holdListener = object : SimpleHoldListener() {
        override fun onHoldExpired() {
            this@RegistrationPresenter.onHoldExpired()
        }

        override fun onHoldReleased(holdId: Int) {
            this@RegistrationPresenter.onHoldReleased(holdId)
        }

        override fun onHoldReleaseFailed() {
            this@RegistrationPresenter.onHoldReleaseFailed()
        }
    }

    private val userListener = object : SimpleUserListener() {
        override fun onUserUpdateSuccess(customer: Customer?) {
            this@RegistrationPresenter.onUserUpdateSuccess(customer)
        }

        override fun onUserUpdateFail(response: ServerResponse?) {
            this@RegistrationPresenter.onUserUpdateFail(response)
        }
    }

    private val privacyLawListener = object : PrivacyLawManager.PrivacyLawListener {
        override fun onPrivacyLawLoaded(privacyLaw: PrivacyLaw) {
            this@RegistrationPresenter.onPrivacyLawLoaded(privacyLaw)
        }

        override fun onPrivacyLawLoadFail(errorResponse: ServerResponse) {
            this@RegistrationPresenter.onPrivacyLawLoadFail(errorResponse)
        }
    }

    private val anonymousTokenListener = object : AnonymousTokenHelper.Listener {
        override fun onSuccess() {
            this@RegistrationPresenter.onAnonymousTokenSuccess()
        }

        override fun onFail(errorResponse: ServerResponse) {
            this@RegistrationPresenter.onAnonymousTokenFailed(errorResponse)
        }
    }

    private val resetPasswordCallback = object : ApiCallback<ApiEmptyParser> {
        override fun onSuccess(base: ServerCallBase<*>?, parser: ApiEmptyParser?) {
            this@RegistrationPresenter.onResetPasswordFinished()
        }

        override fun onFail(base: ServerCallBase<*>?, errorResponse: ServerResponse) {
            this@RegistrationPresenter.onResetPasswordFinished()
        }
    }

    /**
     * onUserMustAgreeToTerms lets the helper pause a login and ask for terms. The answer goes back
     * through showTermsDialog.
     */
    private val oauthListener = object : OauthHelper.Listener() {
        override fun onSuccess(isNewUser: Boolean, oauthType: OauthType?) {
            this@RegistrationPresenter.onOauthSuccess(isNewUser, oauthType)
        }

        override fun onFail(response: ServerResponse?) {
            this@RegistrationPresenter.onOauthFail(response)
        }

        override fun onUserMustAgreeToTerms() {
            this@RegistrationPresenter.onOauthMustAcceptTerms()
        }
    }

    /**
     * Invoked only after facebookCallbackManager receives the activity result in onActivityResult.
     */
    private val facebookCallback = object : FacebookCallback<LoginResult> {
        override fun onSuccess(loginResult: LoginResult) {
            this@RegistrationPresenter.onFacebookLoginSuccess(loginResult)
        }

        override fun onCancel() {
            this@RegistrationPresenter.onFacebookLoginCancel()
        }

        override fun onError(error: FacebookException) {
            this@RegistrationPresenter.onFacebookLoginError()
        }
    }

    /**
     * Cancel hides progress and tells the helper the terms were declined. Confirm shows progress
     * again, because the helper continues the login.
     */
    private fun showTermsDialog() {
        view.showAcceptTermsDialog(
            onCancel = {
                view.hideProgress()
                oauthHelper?.onDeclineTermsFromDialog()
            },
            onConfirm = {
                view.showProgress()
                oauthHelper?.onAcceptTermsFromDialog()
            }
        )
    }

    /**
     * Priority order: the sign-up-only fields first name, last name and confirm email, then email,
     * then password. The result is null when no field has an error. Example: on the Login tab, a
     * leftover first-name error is skipped and a password error is returned.
     */
    private fun getFirstValidationErrorMessage() = when {
        state is State.SignUp && formViewModel.firstName.errorMessage != null -> stringProvider.getStringFromRes(formViewModel.firstName.errorMessage!!)
        state is State.SignUp && formViewModel.lastName.errorMessage != null -> stringProvider.getStringFromRes(formViewModel.lastName.errorMessage!!)
        state is State.SignUp && formViewModel.confirmEmail.errorMessage != null -> stringProvider.getStringFromRes(formViewModel.confirmEmail.errorMessage!!)
        formViewModel.email.errorMessage != null -> stringProvider.getStringFromRes(formViewModel.email.errorMessage!!)
        formViewModel.password.errorMessage != null -> stringProvider.getStringFromRes(formViewModel.password.errorMessage!!)
        else -> null
    }

    /**
     * Listeners are added and oauthHelper is created before loadPrivacyLaw. A refresh result can
     * then reach privacyLawListener, and setMustAgreeToTerms can reach the helper.
     */
    override fun start() {
        holdManager.addListener(holdListener)
        userManager.addListener(userListener)
        privacyLawManager.addListener(privacyLawListener)
        oauthHelper = OauthHelper(oauthListener)
        loadPrivacyLaw()
        initFacebookLogin()
    }

    override fun tearDown() {
        holdManager.removeListener(holdListener)
        userManager.removeListener(userListener)
        privacyLawManager.removeListener(privacyLawListener)
    }

    override fun onClickSignUpSubmitButton() {
        view.hideKeyboard()
        validateAndSignUp()
    }

    override fun onClickLogInSubmitButton() {
        view.hideKeyboard()
        validateAndLogIn()
    }

    override fun onClickLogInWithEmail() {
        onButtonClickAnalytics(RegistrationButton.Email)
        view.openLogInForm()
    }

    /**
     * mustAgreeToTerms is read now, so the form opens with the current checkbox-driven value.
     */
    override fun onClickSignUpWithEmail(withTerms: Boolean) {
        onButtonClickAnalytics(RegistrationButton.Email)
        view.openSignUpForm(mustAgreeToTerms, withTerms)
    }

    override fun onFacebookButtonClick(activity: Activity) {
        onButtonClickAnalytics(RegistrationButton.Facebook)
        // Asks only for the email read permission. The outcome returns through onActivityResult to
        // facebookCallback.
        loginManager.logInWithReadPermissions(activity, listOf("email"))
    }

    override fun onGoogleButtonClick() {
        onButtonClickAnalytics(RegistrationButton.Google)
        // 300 is the request code that onActivityResult matches to finish Google sign-in.
        view.startGoogleSignIn(userManager.getGoogleSignInClient().signInIntent, 300)
    }

    /**
     * Example: with source null and the Login tab selected, state becomes Login and the screen
     * view is attributed to SIGN_UP, the tab left behind. An explicit source always wins.
     */
    override fun onSelectTab(isSignUp: Boolean) {
        state = if (isSignUp) State.SignUp else State.Login

        val thisSource = source ?: AnalyticsFields.Source.UNKNOWN
        // Without an explicit source, the screen is attributed to the tab the user switched from
        val newSource = when {
            thisSource != AnalyticsFields.Source.UNKNOWN -> thisSource
            state is State.SignUp -> AnalyticsFields.Source.LOG_IN
            else -> AnalyticsFields.Source.SIGN_UP
        }
        if (state is State.SignUp) {
            segmentManager.screenViewSignUp(newSource, mustAgreeToTerms)
        } else {
            segmentManager.screenViewLogIn(newSource)
        }

        // Cleared so that the passed-in source is used for the first tab selection only.
        source = null
    }

    private fun onButtonClickAnalytics(button: RegistrationButton) {
        segmentManager.trackButtonClicked(state.analyticsScreen, button)
    }

    override fun onPrivacyPolicyClick(requiresTerms: Boolean) {
        val url = PrivacyAndTermsConstants.getPrivacyPolicyUrl(locationsManager.currentLocation)
        // Request code 144 makes onActivityResult show the terms dialog when the web view returns.
        // 133 has no handling in onActivityResult.
        view.openWebView(url, if (requiresTerms) 144 else 133)
    }

    override fun onTermsClick(requiresTerms: Boolean) {
        val url = PrivacyAndTermsConstants.getTermsUrl(locationsManager.currentLocation)
        view.openWebView(url, if (requiresTerms) 144 else 133)
    }

    /**
     * A checked box means the user agreed, so the requirement is cleared. Unchecking sets it
     * again, and oauthHelper is updated in both cases.
     */
    override fun onCheckboxClick(isChecked: Boolean) {
        setMustAgreeToTerms(!isChecked)
    }

    override fun onForgotPasswordClick() {
        view.hideKeyboard()
        view.showForgotPasswordDialog()
        onButtonClickAnalytics(RegistrationButton.ForgotPassword)
    }

    /**
     * A null or empty email returns before progress is shown, so nothing is sent and no message
     * appears.
     */
    override fun resetPassword(email: String?) {
        if (email.isNullOrEmpty()) {
            return
        }
        view.showProgress()

        val accessToken = userManager.accessToken
        // A valid token sends the reset at once. Otherwise the email is stored in the form field,
        // because the anonymous-token callback carries no email and onAnonymousTokenSuccess reads
        // it back from there.
        if (accessToken != null && accessToken.isValid) {
            sendPasswordResetRequest(email)
        } else {
            formViewModel.email.contents = email
            anonymousTokenHelper = AnonymousTokenHelper(anonymousTokenListener).apply { getAnonymousAccessToken() }
        }
    }

    /**
     * Dismissing the message closes the screen.
     */
    fun onHoldExpired() {
        view.showMessageWithListener(stringProvider.getHoldExpiredTitle(), stringProvider.getHoldExpiredMessage()) { view.close() }
    }

    fun onHoldReleased(holdId: Int) {
        view.hideProgress()

        // Progress is always hidden, but the screen closes only when the presenter was built with
        // shouldReleaseHoldOnCancel.
        if (shouldReleaseHoldOnCancel) {
            view.close()
        }
    }

    /**
     * Connectivity picks the message: the internet error when offline, otherwise the unknown
     * error.
     */
    fun onHoldReleaseFailed() {
        view.hideProgress()
        view.showMessageWithListener(
            stringProvider.getGenericErrorTitle(),
            if (ServerUtils.isConnectedToInternet()) {
                stringProvider.getUnknownErrorMessage()
            } else {
                stringProvider.getInternetErrorMessage()
            }
        )
    }

    fun onPrivacyLawLoaded(privacyLaw: PrivacyLaw) {
        setPrivacyLaw(privacyLaw)
    }

    /**
     * A load failure goes on as if no terms were required, so the screen never stays blocked on
     * progress.
     */
    fun onPrivacyLawLoadFail(errorResponse: ServerResponse) {
        setPrivacyLaw(null)
    }

    /**
     * Success and failure both end here and show the same reset message.
     */
    fun onResetPasswordFinished() {
        view.hideProgress()
        view.showKondoMessage(stringProvider.getPasswordResetTitle(), stringProvider.getPasswordResetMessage())
    }

    /**
     * Even on failure, dismissing the message sets an OK result and closes the screen, just as
     * success does.
     */
    fun onUserUpdateFail(response: ServerResponse?) {
        view.hideProgress()
        view.showMessageWithListener(
            response?.errorTitle ?: stringProvider.getGenericErrorTitle(),
            response?.errorMessage ?: stringProvider.getUnknownErrorMessage()
        ) {
            view.setOkResult()
            view.close()
        }
    }

    fun onUserUpdateSuccess(customer: Customer?) {
        view.hideKeyboard()
        view.setOkResult()
        view.close()
    }

    /**
     * Reads the email that resetPassword stored before requesting the anonymous token.
     */
    fun onAnonymousTokenSuccess() {
        sendPasswordResetRequest(formViewModel.email.contents ?: "")
    }

    /**
     * Clears the stored email so that a later token success cannot reuse it.
     */
    fun onAnonymousTokenFailed(response: ServerResponse?) {
        formViewModel.email.contents = ""
        view.hideProgress()
        view.showMessageWithListener(
            response?.errorTitle ?: stringProvider.getGenericErrorTitle(),
            response?.errorMessage ?: stringProvider.getUnknownErrorMessage()
        )
    }

    /**
     * Fetches name and email from the Graph "me" endpoint. A missing email gives the Facebook
     * email error. A null response or a JSON error gives the generic Facebook error. Otherwise the
     * login is handed to oauthHelper.
     */
    fun onFacebookLoginSuccess(loginResult: LoginResult?) {
        if (loginResult == null) {
            return
        }
        val request = GraphRequest.newMeRequest(loginResult.accessToken) { jsonObject, _ ->
            var errorMessage: String? = null

            try {
                if (jsonObject != null) {
                    val email = JsonUtils.optString(jsonObject, "email", null)
                    val firstName = JsonUtils.getString(jsonObject, "first_name")
                    val lastName = JsonUtils.getString(jsonObject, "last_name")
                    if (email.isNullOrEmpty()) {
                        errorMessage = stringProvider.getFacebookEmailErrorMessage()
                    } else {
                        val h = oauthHelper
                        if (h != null) {
                            h.loginWithFacebook(
                                firstName,
                                lastName,
                                email,
                                loginResult.accessToken.token
                            )
                        }
                        // Leaves the lambda after the hand-off, so the failure path below runs
                        // only when no login was started.
                        return@newMeRequest
                    }
                }
            } catch (e: JSONException) {
                // handled below with the generic Facebook error
            }
            // Reached for a null JSON object or a JSONException, where no specific message was
            // set.
            if (errorMessage == null) {
                errorMessage = stringProvider.getFacebookGenericErrorMessage()
            }
            onFail(stringProvider.getFacebookErrorTitle(), errorMessage)
        }
        val parameters = Bundle()
        parameters.putString("fields", "first_name,last_name,email")
        request.parameters = parameters
        request.executeAsync()
    }

    fun onFacebookLoginCancel() {
        view.hideProgress()
    }

    /**
     * Offline failures get the generic title and internet message. Online ones get the Facebook
     * title and message.
     */
    fun onFacebookLoginError() {
        val isConnected = ServerUtils.isConnectedToInternet()
        onFail(
            if (isConnected) stringProvider.getFacebookErrorTitle() else stringProvider.getGenericErrorTitle(),
            if (isConnected) stringProvider.getFacebookGenericErrorMessage() else stringProvider.getInternetErrorMessage()
        )
    }

    /**
     * Missing response fields fall back to the generic title and the unknown-error message before
     * the shared failure cleanup in onFail.
     */
    fun onOauthFail(response: ServerResponse?) {
        view.hideProgress()
        val errorTitle = response?.errorTitle ?: stringProvider.getGenericErrorTitle()
        val errorMessage = response?.errorMessage ?: stringProvider.getUnknownErrorMessage()
        onFail(errorTitle, errorMessage)
    }

    fun onOauthMustAcceptTerms() {
        showTermsDialog()
    }

    /**
     * New users log a Facebook registration event and are tracked as registrations, with
     * NATIVE_DIALOG as source when terms were required. Returning users are tracked as log-ins.
     */
    fun onOauthSuccess(isNewUser: Boolean, type: OauthType?) {
        val customer = userManager.customer
        view.hideProgress()
        if (isNewUser) {
            FacebookUtils.logRegistration(context)
        }
        val fromAcceptTerms = if (mustAgreeToTerms) { AnalyticsFields.Source.NATIVE_DIALOG } else { AnalyticsFields.Source.SIGN_UP }
        if (isNewUser) {
            segmentManager.trackRegister(type, null, false, fromAcceptTerms)
        } else {
            segmentManager.trackLogIn(type, null, false)
        }
        // When consent is undetermined and the view reports that it showed the consent prompt, the
        // screen stays open and the view's consent flow takes over. Otherwise the screen closes
        // with an OK result.
        if (customer.marketingEmailConsent != null
            && customer.marketingEmailConsent == MarketingConsentStatus.UNDETERMINED
            && view.showMarketingConsentIfNeeded(customer.privacyLaw, AnalyticsFields.MarketingConsentContext.SIGN_UP)) {
            return
        }
        view.setOkResult()
        view.close()
    }

    /**
     * getResult throws ApiException when sign-in failed. A user cancel is ignored silently, and
     * other failures are logged and shown as a generic error.
     */
    private fun signInWithGoogle(completedTask: Task<GoogleSignInAccount>) {
        try {
            val account = completedTask.getResult(ApiException::class.java)
            val token = account.idToken
            val firstName = account.givenName
            val lastName = account.familyName
            val email = account.email

            view.showProgress()
            oauthHelper?.loginWithGoogle(firstName, lastName, email, token)
        } catch (e: ApiException) {
            if (e.statusCode != GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                Timber.e(e)
                view.showErrorMessageDialog(
                    stringProvider.getGenericErrorTitle(),
                    stringProvider.getUnknownErrorMessage()
                )
            }
        }

    }

    /**
     * 144 returns from the terms web view and 300 from Google sign-in. Every result, whatever its
     * code, is also passed to the Facebook callback manager.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 144) {
            showTermsDialog()
        } else if (requestCode == 300) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            signInWithGoogle(task)
        }
        facebookCallbackManager.onActivityResult(requestCode, resultCode, data)
    }
}
