package com.brironex.BriroNex.helpers

import com.braintreepayments.api.BraintreeFragment
import com.braintreepayments.api.ThreeDSecure
import com.braintreepayments.api.interfaces.BraintreeCancelListener
import com.braintreepayments.api.interfaces.BraintreeErrorListener
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener
import com.braintreepayments.api.interfaces.ThreeDSecureLookupListener
import com.braintreepayments.api.models.PaymentMethodNonce
import com.braintreepayments.api.models.ThreeDSecureLookup
import com.braintreepayments.api.models.ThreeDSecureRequest
import com.brironex.BriroNex.constants.ConfigVariables
import com.brironex.server.ServerCallBase
import com.brironex.server.ServerResponse
import com.brironex.server.api.call.ApiGetPaymentMethodNonce
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.ApiPaymentMethodNonceParser

/**
 * Manages completing a 3DS2 Verification using the Braintree SDK when required.
 */
class ThreeDSecureHelper(
        private val braintreeFragment: BraintreeFragment,
        private val customerCreditCardId: Int,
        private val purchaseAmount: Float,
        private val email: String,
        private val currencyCode: String
) : PaymentMethodNonceCreatedListener, BraintreeErrorListener, BraintreeCancelListener {

    /**
     * Outcome handed to the handler passed to initiateVerification.
     */
    sealed class Result {

        /**
         * No verification is needed: either the flag is off ([ConfigVariables.UseThreeDSecureFlow]),
         * the selected payment method does not use 3DS2, or the lookup required no user authentication.
         * @param required3ds True if the payment method required 3DS and the Braintree lookup was made, false otherwise.
         */
        class NoVerificationRequired(val required3ds: Boolean) : Result()

        /** The user cancelled the 3DS2 authentication flow. */
        object VerificationCancelled : Result()

        /**
         * The 3DS2 verification flow succeeded, and provides an upgraded nonce.
         */
        data class VerificationSucceeded(val upgradedNonce: String) : Result()

        /**
         * There was an error either invoking Braintree or server error.  If either is non-null,
         * it can be used for reporting purposes.
         */
        data class Error(val braintreeError: Exception? = null, val briroNexError: ServerResponse? = null) : Result()
    }

    /**
     * Set by initiateVerification and never cleared. While it is null, results are dropped.
     */
    private var resultHandler: ((Result) -> Unit)? = null

    private val nonceCallback = object : ApiCallback<ApiPaymentMethodNonceParser> {
        override fun onSuccess(serverCall: ServerCallBase<*>, parsedResponse: ApiPaymentMethodNonceParser) {
            // The server reply alone decides whether a Braintree lookup happens. When it is
            // skipped, required3ds is false.
            if (parsedResponse.requires3ds2) {
                // Selected payment method utilizes 3DS, get the 3DS v2 authentication response.
                performBraintreeVerification(parsedResponse.nonce)
            } else {
                // Selected payment method does not support 3DS. No need to continue.
                notifyResultAndCleanUp(Result.NoVerificationRequired(false))
            }
        }

        override fun onFail(serverCall: ServerCallBase<*>, errorResponse: ServerResponse) {
            notifyResultAndCleanUp(Result.Error(briroNexError = errorResponse))
        }
    }

    fun initiateVerification(handler: (Result) -> Unit) {
        resultHandler = handler
        // With the flag off, no server or Braintree call is made and the handler runs before this
        // method returns.
        if (!ConfigVariables.UseThreeDSecureFlow.isEnabled) {
            notifyResultAndCleanUp(Result.NoVerificationRequired(false))
            return
        }

        // Observe the result of the Braintree SDK when one is made.
        braintreeFragment.addListener(this)

        // First, get the server's nonce to pass to Braintree.
        val nonceCall = ApiGetPaymentMethodNonce(customerCreditCardId, currencyCode, nonceCallback)
        // The reply goes to nonceCallback. A server failure becomes Result.Error carrying the
        // server response.
        nonceCall.send()
    }

    private fun performBraintreeVerification(nonce: String) {
        val threeDSecureRequest = ThreeDSecureRequest().apply {
            // The amount is sent as Float.toString text, e.g. 12.5f becomes "12.5" and 20f becomes
            // "20.0".
            amount(purchaseAmount.toString())
            email(this@ThreeDSecureHelper.email)
            nonce(nonce)
            versionRequested("2")
        }

        ThreeDSecure.performVerification(
                braintreeFragment, threeDSecureRequest, object : ThreeDSecureLookupListener {
            override fun onLookupComplete(request: ThreeDSecureRequest, lookup: ThreeDSecureLookup) {
                // When a challenge is needed, the outcome does not come back here. It arrives
                // through onPaymentMethodNonceCreated, onError or onCancel, because this object
                // was added as a fragment listener.
                if (lookup.requiresUserAuthentication()) {
                    ThreeDSecure.continuePerformVerification(braintreeFragment, request, lookup)
                } else {
                    // No user authentication is required.
                    notifyResultAndCleanUp(Result.NoVerificationRequired(true))
                }
            }
        })
    }

    /** Notify whoever is listening and remove this as a listener from the braintree fragment. */
    private fun notifyResultAndCleanUp(result: Result) {
        // The handler runs before the listener is removed, so it sees the result while this is
        // still registered.
        resultHandler?.invoke(result)
        braintreeFragment.removeListener(this)
    }

    /**
     * Callback for when the 3DS flow has completed with an upgraded nonce, meaning the
     * verification succeeded.
     */
    override fun onPaymentMethodNonceCreated(nonce: PaymentMethodNonce) {
        // The upgraded nonce from Braintree replaces the server nonce passed into the request.
        notifyResultAndCleanUp(Result.VerificationSucceeded(nonce.nonce))
    }

    /** Notifies listener of Braintree errors. */
    override fun onError(error: Exception) {
        notifyResultAndCleanUp(Result.Error(braintreeError = error))
    }

    /** Notifies listener if user cancelled out of 3DS2 authentication flow. */
    override fun onCancel(requestCode: Int) {
        notifyResultAndCleanUp(Result.VerificationCancelled)
    }
}
