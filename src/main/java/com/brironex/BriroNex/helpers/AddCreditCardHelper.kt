/*
 * Turns raw card details into a saved credit card. It tokenizes the card through Braintree and
 * collects device data at the same time, then posts the nonce, customer id and device data to the
 * server once both have arrived. addCard registers this object as a listener on the fragment and
 * starts both requests. Each callback stores its result and calls addPaymentMethod, which sends
 * only when both values are present. The server callback or a Braintree error reports to the
 * Listener, and cleanUp detaches from the fragment and clears the stored values.
 */
package com.brironex.BriroNex.helpers

import com.braintreepayments.api.BraintreeFragment
import com.braintreepayments.api.Card
import com.braintreepayments.api.DataCollector
import com.braintreepayments.api.interfaces.BraintreeErrorListener
import com.braintreepayments.api.interfaces.BraintreeResponseListener
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener
import com.braintreepayments.api.models.CardBuilder
import com.braintreepayments.api.models.PaymentMethodNonce
import com.brironex.data.payment.CreditCard
import com.brironex.server.ServerCallBase
import com.brironex.server.ServerResponse
import com.brironex.server.api.call.ApiPostPaymentMethod
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.ApiPaymentMethodParser

class AddCreditCardHelper(private val braintreeFragment: BraintreeFragment,
                          private val customerId: String) : PaymentMethodNonceCreatedListener, BraintreeErrorListener, BraintreeResponseListener<String> {

    /**
     * Set by onPaymentMethodNonceCreated and cleared by cleanUp; the post needs both this and
     * deviceData.
     */
    private var paymentNonce: String? = null
    private var deviceData: String? = null
    private var listener: Listener? = null
    /**
     * The post most recently sent, kept so that a further call while it is still in progress sends
     * no second post.
     */
    private var apiPostPaymentMethod: ApiPostPaymentMethod? = null

    interface Listener {

        fun onAddCreditCardSuccess(creditCard: CreditCard, deviceData: String, customerId: String)
        fun onAddCreditCardFail(response: ServerResponse?, e: Exception? = null)
    }

    /**
     * Tokenization and device-data collection finish asynchronously, in either order, so the
     * listener is stored first for the callbacks to report through.
     */
    fun addCard(cardNumber: String?, cardCvv: String?, cardExpDate: String?, cardPostalCode: String?, cardCountryCode: String?, listener: Listener) {
        this.listener = listener
        // Without this registration the fragment would not deliver the nonce, the device data or
        // errors to this object.
        braintreeFragment.addListener(this)
        val card = CardBuilder()
        card.cardNumber(cardNumber)
        card.cvv(cardCvv)
        card.expirationDate(cardExpDate)
        card.postalCode(cardPostalCode)
        card.countryCode(cardCountryCode)
        Card.tokenize(braintreeFragment, card)

        DataCollector.collectDeviceData(braintreeFragment, this)
    }

    // Posts the payment method once both the nonce and the device data have arrived
    private fun addPaymentMethod() {
        // Local copies of the mutable properties allow the smart casts to non-null in the check
        // below.
        val paymentNonce = paymentNonce
        val deviceData = deviceData
        if (paymentNonce != null && deviceData != null &&
                (apiPostPaymentMethod == null || !apiPostPaymentMethod!!.isInProgress)) {
            apiPostPaymentMethod = ApiPostPaymentMethod(paymentMethodCallback,
                    paymentNonce, customerId, deviceData)
            apiPostPaymentMethod!!.send()
        }
    }

    private val paymentMethodCallback = object : ApiCallback<ApiPaymentMethodParser> {
        override fun onSuccess(serverCall: ServerCallBase<*>, parsedResponse: ApiPaymentMethodParser) {
            // Falls back to an empty value if deviceData has been cleared, so the listener still
            // gets a non-null String.
            val mDeviceData = this@AddCreditCardHelper.deviceData ?: ""
            val paymentMethod = parsedResponse.paymentMethod
            // The parsed payment method must be a CreditCard, or this cast throws
            // ClassCastException.
            listener?.onAddCreditCardSuccess(paymentMethod as CreditCard, mDeviceData, customerId)
            cleanUp()
        }

        override fun onFail(serverCall: ServerCallBase<*>, errorResponse: ServerResponse) {
            listener?.onAddCreditCardFail(errorResponse)
            cleanUp()
        }
    }

    /**
     * Leaves listener and apiPostPaymentMethod as they are; only the fragment registration and the
     * two stored inputs are reset.
     */
    private fun cleanUp() {
        braintreeFragment.removeListener(this)
        paymentNonce = null
        deviceData = null
    }

    override fun onPaymentMethodNonceCreated(paymentMethodNonce: PaymentMethodNonce) {
        paymentNonce = paymentMethodNonce.nonce
        addPaymentMethod()
    }

    override fun onResponse(response: String) {
        deviceData = response
        addPaymentMethod()
    }

    /**
     * Any Braintree error ends the flow with no server response, only the exception.
     */
    override fun onError(error: Exception) {
        listener?.onAddCreditCardFail(null, error)
        cleanUp()
    }
}
