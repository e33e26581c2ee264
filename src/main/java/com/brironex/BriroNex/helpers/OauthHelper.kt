package com.brironex.BriroNex.helpers

import com.brironex.BriroNex.constants.AnalyticsFields
import com.brironex.BriroNex.manager.PrivacyLawManager
import com.brironex.BriroNex.manager.UserManager
import com.brironex.data.oauth.AccessToken
import com.brironex.server.ServerCallBase
import com.brironex.server.ServerResponse
import com.brironex.server.api.call.ApiGetCustomer
import com.brironex.server.api.call.ApiPostCustomer
import com.brironex.server.api.call.ApiPostFacebookToken
import com.brironex.server.api.call.ApiRegisterEmail
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.ApiResponseParserBase
import com.brironex.server.oauth.call.OauthGetAccessToken
import com.brironex.server.oauth.response.OauthCallback
import com.brironex.server.oauth.response.parser.OauthAccessTokenParser

/**
 * Log-in and sign-up against the identity service: an authorization code or the password grant
 * gives a token, the customer is then loaded (or created first) and the listener told.
 */
class OauthHelper(private val listener: Listener) {

    interface Listener {
        fun onSuccess(isNewUser: Boolean, oauthType: OauthType?)
        fun onFail(response: ServerResponse?)
        fun onUserMustAgreeToTerms()
    }

    private val userManager = UserManager.getInstance()
    private var mustAcceptTerms = false
    private var pendingSignUp: (() -> Unit)? = null

    fun setMustAcceptTerms(mustAccept: Boolean) {
        mustAcceptTerms = mustAccept
    }

    fun logIn(email: String, password: String) {
        OauthGetAccessToken(tokenCallback { loadCustomer(false, null) }, email, password).send()
    }

    fun signUp(firstName: String, lastName: String, email: String, password: String) {
        ApiRegisterEmail(api { registered ->
            exchangeCode(registered.authorizationCode) {
                createCustomer(registered.identityId, firstName, lastName, email, password, null)
            }
        }, email, null).send()
    }

    fun loginWithFacebook(firstName: String?, lastName: String?, email: String?, facebookToken: String?) {
        ApiPostFacebookToken(api { parser ->
            exchangeCode(parser.authorizationCode) { token ->
                if (token.scope == AccessToken.Scope.CUSTOMER) loadCustomer(false, OauthType.FACEBOOK)
                else signUpAfterTerms { createCustomer(null, firstName, lastName, email, null, OauthType.FACEBOOK) }
            }
        }, facebookToken).send()
    }

    /** No identity endpoint takes a Google token: Google sign-in signs nobody in. */
    @Suppress("UNUSED_PARAMETER")
    fun loginWithGoogle(firstName: String?, lastName: String?, email: String?, googleToken: String?) {
        listener.onFail(null)
    }

    fun onAcceptTermsFromDialog() {
        pendingSignUp?.invoke()
        pendingSignUp = null
    }

    fun onDeclineTermsFromDialog() {
        pendingSignUp = null
    }

    private fun signUpAfterTerms(signUp: () -> Unit) {
        if (mustAcceptTerms) {
            pendingSignUp = signUp
            listener.onUserMustAgreeToTerms()
        } else {
            signUp()
        }
    }

    private fun exchangeCode(code: String?, onToken: (AccessToken) -> Unit) {
        OauthGetAccessToken(tokenCallback(onToken), OauthGetAccessToken.GrantType.AUTHORIZATION_CODE, code).send()
    }

    private fun createCustomer(identity: String?, firstName: String?, lastName: String?, email: String?, password: String?, type: OauthType?) {
        ApiPostCustomer(api {
            if (password != null) OauthGetAccessToken(tokenCallback { loadCustomer(true, type) }, email, password).send()
            else { userManager.customer = it.customer; listener.onSuccess(true, type) }
        }, identity, firstName, lastName, email, null, password, PrivacyLawManager.getInstance().privacyLaw,
            null, null, AnalyticsFields.Intent.SIGNUP, null, null).send()
    }

    private fun loadCustomer(isNewUser: Boolean, type: OauthType?) {
        ApiGetCustomer(api {
            userManager.customer = it.customer
            listener.onSuccess(isNewUser, type)
        }).send()
    }

    private fun tokenCallback(onToken: (AccessToken) -> Unit) = object : OauthCallback<OauthAccessTokenParser> {
        override fun onSuccess(request: ServerCallBase<*>?, response: OauthAccessTokenParser) {
            userManager.accessToken = response.accessToken
            response.refreshToken?.let { userManager.refreshToken = it }
            onToken(response.accessToken)
        }

        override fun onFail(request: ServerCallBase<*>?, response: ServerResponse?) = listener.onFail(response)
    }

    private fun <P : ApiResponseParserBase> api(onSuccess: (P) -> Unit) = object : ApiCallback<P> {
        override fun onSuccess(request: ServerCallBase<*>?, response: P) = onSuccess(response)
        override fun onFail(request: ServerCallBase<*>?, response: ServerResponse?) = listener.onFail(response)
    }
}
