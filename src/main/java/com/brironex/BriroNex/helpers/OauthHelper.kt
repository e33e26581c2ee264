/*
 * Chains server calls for sign-in and sign-up, each step starting the next from its success
 * callback. An identity or Facebook call gives an authorization code, exchangeCode turns it into
 * tokens stored on UserManager, and then the customer is created with ApiPostCustomer or loaded
 * with ApiGetCustomer before the Listener gets onSuccess. Any failing call goes straight to
 * listener.onFail and ends the chain. The instance holds the Facebook sign-up waiting for terms
 * and the token callback in flight, so one instance serves one flow at a time.
 */
package com.brironex.BriroNex.helpers

import com.brironex.BriroNex.constants.AnalyticsFields
import com.brironex.BriroNex.manager.PrivacyLawManager
import com.brironex.BriroNex.manager.UserManager
import com.brironex.data.Customer
import com.brironex.data.MarketingConsentStatus
import com.brironex.data.oauth.AccessToken
import com.brironex.server.ServerCallBase
import com.brironex.server.ServerResponse
import com.brironex.server.api.call.ApiGetCustomer
import com.brironex.server.api.call.ApiPostCustomer
import com.brironex.server.api.call.ApiPostFacebookToken
import com.brironex.server.api.call.ApiPostLoginTokens
import com.brironex.server.api.call.ApiRegisterEmail
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.ApiResponseParserBase
import com.brironex.server.oauth.call.OauthGetAccessToken
import com.brironex.server.oauth.response.OauthCallback
import com.brironex.server.oauth.response.parser.OauthAccessTokenParser

/**
 * Log-in and sign-up against the identity service: an authorization code (from the email or
 * Facebook identity call, or a login link) or the password grant gives a token, then the customer
 * is loaded, or created first, and the listener told.
 */
class OauthHelper(private val listener: Listener) {

    /**
     * onUserMustAgreeToTerms has an empty default, so the parked sign-up waits until
     * onAcceptTermsFromDialog or onDeclineTermsFromDialog is called.
     */
    abstract class Listener {
        abstract fun onSuccess(isNewUser: Boolean, oauthType: OauthType?)
        abstract fun onFail(response: ServerResponse?)
        open fun onUserMustAgreeToTerms() {}
    }

    private val userManager = UserManager.getInstance()
    /**
     * Read only by signUpAfterTerms, which runs only on the Facebook path when the token does not
     * have customer scope.
     */
    private var mustAcceptTerms = false
    /**
     * The customer-creation step waiting for terms; it is cleared after accept runs it, and on
     * decline.
     */
    private var pendingSignUp: (() -> Unit)? = null
    // The token call holds its callback weakly: the helper keeps the one in flight.
    private var pendingTokenCallback: OauthCallback<OauthAccessTokenParser>? = null

    /** A Google account that still has to finish sign-up; never set, see [loginWithGoogle]. */
    var pendingCustomerData: GooglePendingCustomerData? = null
        private set

    fun setMustAcceptTerms(mustAccept: Boolean) {
        mustAcceptTerms = mustAccept
    }

    fun logIn(email: String, password: String) {
        // Password grant: the tokens come without an identity step, and then the existing customer
        // is loaded with isNewUser false.
        OauthGetAccessToken(tokenCallback { loadCustomer(false, OauthType.EMAIL) }, email, password).send()
    }

    fun signUp(firstName: String, lastName: String, email: String, password: String) {
        // Order: identity, then the customer is created with the password, then a password-grant
        // token, then a load with isNewUser true. The customer returned by creation is ignored in
        // favour of the loaded one.
        withIdentity(email) { identity ->
            createCustomer(identity, firstName, lastName, email, password, null, null, AnalyticsFields.Intent.SIGNUP, null, null) {
                OauthGetAccessToken(tokenCallback { loadCustomer(true, OauthType.EMAIL) }, email, password).send()
            }
        }
    }

    /** Sends a login link to a known email; an unknown one needs sign-up first. */
    fun logInOrSignUpWithEmail(email: String, onSignUpNeeded: () -> Unit, onLoginLinkSent: (String?) -> Unit) {
        // A null customerId in the registration answer means no account exists for the email.
        ApiRegisterEmail(api { if (it.customerId == null) onSignUpNeeded() else sendLoginLink(email, onLoginLinkSent) }, email, null).send()
    }

    fun signUpNewCustomer(
        firstName: String, lastName: String, email: String, countryCode: String?, phoneNumber: String,
        intent: AnalyticsFields.Intent, isConsented: Boolean?, isSoftOptIn: Boolean, shouldVerifyPhone: Boolean,
        onLoginLinkSent: (String?) -> Unit,
    ) {
        // Unlike signUp, no password is sent and no token is fetched after creation; the flow ends
        // with the login link, whose token goes to onLoginLinkSent.
        withIdentity(email) { identity ->
            createCustomer(identity, firstName, lastName, email, null, countryCode, phoneNumber, intent,
                consent(isConsented, isSoftOptIn), shouldVerifyPhone) { sendLoginLink(email, onLoginLinkSent) }
        }
    }

    @Suppress("UNUSED_PARAMETER")
    fun getCustomerFromMagicLinkCode(loginToken: String, email: String?, customerPubId: String?) {
        // Only loginToken is used: it is exchanged as an authorization code, and then the customer
        // is loaded.
        exchangeCode(loginToken) { loadCustomer(false, OauthType.EMAIL) }
    }

    fun loginWithFacebook(firstName: String?, lastName: String?, email: String?, facebookToken: String?,
                          intent: AnalyticsFields.Intent = AnalyticsFields.Intent.SIGNUP) {
        // The Facebook call answers with an authorization code; the scope of the resulting token
        // decides between loading an existing customer and creating one.
        ApiPostFacebookToken(api { parser ->
            exchangeCode(parser.authorizationCode) { token ->
                if (token.scope == AccessToken.Scope.CUSTOMER) loadCustomer(false, OauthType.FACEBOOK)
                else signUpAfterTerms {
                    // No identity is passed here, and the customer returned by creation becomes
                    // the current user without a reload.
                    createCustomer(null, firstName, lastName, email, null, null, null, intent, null, null) {
                        userManager.customer = it
                        listener.onSuccess(true, OauthType.FACEBOOK)
                    }
                }
            }
        }, facebookToken).send()
    }

    /** No identity endpoint takes a Google token: Google sign-in signs nobody in. */
    @Suppress("UNUSED_PARAMETER")
    fun loginWithGoogle(firstName: String?, lastName: String?, email: String?, googleToken: String?,
                        intent: AnalyticsFields.Intent? = null) {
        listener.onFail(null)
    }

    fun completeGoogleSignUpWithPhone(
        data: GooglePendingCustomerData, firstName: String, lastName: String, email: String, countryCode: String?,
        phoneNumber: String, intent: AnalyticsFields.Intent, isConsented: Boolean?, isSoftOptIn: Boolean,
        shouldVerifyPhone: Boolean = true,
    ) {
        // The stored code is exchanged first, so the tokens are set before the customer is created
        // with the stored identity id.
        exchangeCode(data.authorizationCode) {
            createCustomer(data.identityId, firstName, lastName, email, null, countryCode, phoneNumber, intent,
                consent(isConsented, isSoftOptIn), shouldVerifyPhone) {
                pendingCustomerData = null
                userManager.customer = it
                listener.onSuccess(true, OauthType.GOOGLE)
            }
        }
    }

    fun onAcceptTermsFromDialog() {
        // Invoked before clearing; a second accept with nothing pending does nothing.
        pendingSignUp?.invoke()
        pendingSignUp = null
    }

    fun onDeclineTermsFromDialog() {
        pendingSignUp = null
    }

    /**
     * An explicit answer wins and is mapped by fromBoolean. With no answer, soft opt-in gives
     * GRANTED and otherwise null is passed on.
     */
    private fun consent(isConsented: Boolean?, isSoftOptIn: Boolean) =
        isConsented?.let { MarketingConsentStatus.fromBoolean(it) } ?: if (isSoftOptIn) MarketingConsentStatus.GRANTED else null

    private fun signUpAfterTerms(signUp: () -> Unit) {
        if (mustAcceptTerms) {
            pendingSignUp = signUp
            listener.onUserMustAgreeToTerms()
        } else {
            signUp()
        }
    }

    /** Registers the email with the identity service and takes its identity token. */
    private fun withIdentity(email: String, onIdentity: (String?) -> Unit) {
        // The registration answer carries both the code and identityId; the code is exchanged only
        // so the tokens get stored, and then the identity id is handed on.
        ApiRegisterEmail(api { registered -> exchangeCode(registered.authorizationCode) { onIdentity(registered.identityId) } }, email, null).send()
    }

    private fun exchangeCode(code: String?, onToken: (AccessToken) -> Unit) {
        OauthGetAccessToken(tokenCallback(onToken), OauthGetAccessToken.GrantType.AUTHORIZATION_CODE, code).send()
    }

    private fun sendLoginLink(email: String, onLoginLinkSent: (String?) -> Unit) {
        ApiPostLoginTokens(email, api { onLoginLinkSent(it.loginToken) }).send()
    }

    private fun createCustomer(
        identity: String?, firstName: String?, lastName: String?, email: String?, password: String?, countryCode: String?,
        phoneNumber: String?, intent: AnalyticsFields.Intent, consent: MarketingConsentStatus?, shouldVerifyPhone: Boolean?,
        onCreated: (Customer) -> Unit,
    ) {
        // The privacy law is read from PrivacyLawManager at call time, not stored on the helper.
        ApiPostCustomer(api { onCreated(it.customer) }, identity, firstName, lastName, email, null, password,
            PrivacyLawManager.getInstance().privacyLaw, countryCode, phoneNumber, intent, consent, shouldVerifyPhone).send()
    }

    /**
     * The customer is stored before the listener is told, so onSuccess can read
     * UserManager.customer.
     */
    private fun loadCustomer(isNewUser: Boolean, type: OauthType?) {
        ApiGetCustomer(api {
            userManager.customer = it.customer
            listener.onSuccess(isNewUser, type)
        }).send()
    }

    private fun tokenCallback(onToken: (AccessToken) -> Unit) = object : OauthCallback<OauthAccessTokenParser> {
        override fun onSuccess(request: ServerCallBase<*>?, response: OauthAccessTokenParser) {
            // The tokens go to UserManager before onToken runs, so the next call in the chain uses
            // them; a missing refresh token keeps the one already stored.
            userManager.accessToken = response.accessToken
            response.refreshToken?.let { userManager.refreshToken = it }
            onToken(response.accessToken)
        }

        override fun onFail(request: ServerCallBase<*>?, response: ServerResponse?) = listener.onFail(response)
    }.also { pendingTokenCallback = it }

    /**
     * Wraps a success step in an ApiCallback whose failure always ends at listener.onFail; the
     * parser type P is inferred from the call it is passed to.
     */
    private fun <P : ApiResponseParserBase> api(onSuccess: (P) -> Unit) = object : ApiCallback<P> {
        override fun onSuccess(request: ServerCallBase<*>?, response: P) = onSuccess(response)
        override fun onFail(request: ServerCallBase<*>?, response: ServerResponse?) = listener.onFail(response)
    }
}
