/*
 * Saves a credit card for a customer in three steps. The interface entry unwraps five form fields,
 * the overload encrypts the card with the Adyen client-side encrypter, and addPaymentMethod posts
 * the encrypted card. The customer id and the caller's callback are kept in fields before the
 * post. This lets the shared paymentMethodCallback build a CreditCardResponse or an error when the
 * server answers. Callers first get Loading, then a Success or Error from the server result.
 */
package com.brironex.BriroNex.repositories

import com.adyen.checkout.cse.CardEncrypter
import com.adyen.checkout.cse.EncryptedCard
import com.adyen.checkout.cse.UnencryptedCard
import com.brironex.BriroNex.constants.AdyenConstants
import com.brironex.BriroNex.extensions.monthAndYear
import com.brironex.BriroNex.viewmodel.AddCreditCardFields
import com.brironex.data.payment.CreditCard
import com.brironex.server.ServerCallBase
import com.brironex.server.ServerResponse
import com.brironex.server.api.call.ApiPostPaymentMethod
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.ApiPaymentMethodParser

class CreditCardRepositoryImpl : CreditCardRepository {

    /**
     * Set on every addCreditCard call and read only when the server answers, so the result goes to
     * the most recent caller.
     */
    private lateinit var repoCallback: (Resource<CreditCardResponse>) -> Unit
    private lateinit var customerId: String
    private lateinit var apiPostPaymentMethod: ApiPostPaymentMethod
    private var deviceData: String? = null

    override fun addCreditCard(
        customerId: String,
        fields: AddCreditCardFields,
        callback: (Resource<CreditCardResponse>) -> Unit
    ) {
        // The nested lets call the explicit overload only when all five field contents are
        // non-null. If any of them is null, the method returns without invoking callback, not even
        // with Loading.
        fields.cardNumber.contents?.let { cardNumber ->
            fields.securityCode.contents?.let { securityCode ->
                fields.expirationDate.contents?.let { expirationDate ->
                    fields.zipCode.contents?.let { postalCode ->
                        fields.countryCode.contents?.let { countryCode ->
                            addCreditCard(
                                customerId,
                                cardNumber,
                                securityCode,
                                expirationDate,
                                postalCode,
                                countryCode,
                                callback
                            )
                        }
                    }
                }
            }
        }
    }

    fun addCreditCard(
        customerId: String,
        cardNumber: String,
        securityCode: String,
        expirationDate: String,
        postalCode: String,
        countryCode: String,
        callback: (Resource<CreditCardResponse>) -> Unit
    ) {
        this.customerId = customerId
        this.repoCallback = callback
        callback(Resource.Loading())
        val publicKey = AdyenConstants.ADYEN_ENCRYPTION_PUBLIC_KEY

        // monthAndYear yields two nullable parts, and a missing part reaches the builder as an
        // empty string.
        val (expMonth, expYear) = expirationDate.monthAndYear()
        val unencryptedCard = UnencryptedCard.Builder()
            .setNumber(cardNumber)
            .setExpiryDate(expMonth ?: "", expYear ?: "")
            .setCvc(securityCode)
            .build()

        // The encrypted card carries the number, expiry and CVC, encrypted with the public key
        // taken from AdyenConstants.
        val encryptedCard = CardEncrypter.encryptFields(unencryptedCard, publicKey)

        addPaymentMethod(encryptedCard)
    }

    private val paymentMethodCallback = object : ApiCallback<ApiPaymentMethodParser> {
        override fun onSuccess(
            serverCall: ServerCallBase<*>,
            parsedResponse: ApiPaymentMethodParser
        ) {
            // The cast throws ClassCastException if the parsed payment method is not a CreditCard,
            // and a null deviceData is passed on as an empty string.
            val response = CreditCardResponse(
                creditCard = parsedResponse.paymentMethod as CreditCard,
                deviceData = deviceData ?: "",
                customerId = this@CreditCardRepositoryImpl.customerId
            )
            this@CreditCardRepositoryImpl.repoCallback(Resource.Success(response))
        }

        override fun onFail(serverCall: ServerCallBase<*>, errorResponse: ServerResponse) {
            this@CreditCardRepositoryImpl.repoCallback(Resource.Error(errorResponse))
        }
    }

    fun addPaymentMethod(encryptedCard: EncryptedCard) {
        // While an earlier post is still in progress this returns without sending. By then the
        // caller has already received Loading, and the stored customerId and callback have been
        // replaced.
        if (this::apiPostPaymentMethod.isInitialized && apiPostPaymentMethod.isInProgress) return

        apiPostPaymentMethod =
            ApiPostPaymentMethod(paymentMethodCallback, encryptedCard, customerId).also {
                it.send()
            }
    }
}
