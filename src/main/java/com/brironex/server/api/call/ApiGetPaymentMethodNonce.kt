/*
 * Builds a customer-scoped GET request that fetches a nonce for one stored payment method, with
 * the currency code as a parameter. The parser class and callback are passed to ApiCallBase, and
 * ApiPaymentMethodNonceParser reads the reply.
 */
package com.brironex.server.api.call

import com.brironex.BriroNex.utils.ServerUtils
import com.brironex.data.oauth.AccessToken
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.ApiPaymentMethodNonceParser
import com.brironex.server.core.HttpMethod

class ApiGetPaymentMethodNonce(private val paymentMethodId: Int, currencyCode: String, callback: ApiCallback<ApiPaymentMethodNonceParser>) : ApiCallBase<ApiPaymentMethodNonceParser>(ApiPaymentMethodNonceParser::class.java, callback) {

    init {
        addScope(AccessToken.Scope.CUSTOMER)
        addParam("currencyCode", currencyCode)
    }

    override fun getHttpMethod(): HttpMethod = HttpMethod.GET
    /**
     * paymentMethodId goes into the path, so id 42 ends in /paymentMethods/42/nonce.
     */
    override fun getUrl(): String = ServerUtils.getApiServerUrl() + "/api/v2/customers/me/paymentMethods/$paymentMethodId/nonce"
}
