/*
 * Reads a payment method nonce and a 3DS2 flag from the data object of a successful response.
 */
package com.brironex.server.api.response.parser

import org.json.JSONException
import org.json.JSONObject

class ApiPaymentMethodNonceParser : ApiResponseParserBase() {

    lateinit var nonce: String
        private set
    var requires3ds2: Boolean = false
        private set

    @Throws(JSONException::class)
    override fun parseSuccess(jsonResponse: JSONObject) {
        val data = jsonResponse.getJSONObject("data")

        // getString and getBoolean throw JSONException on a missing key, so both fields are
        // required in the reply.
        nonce = data.getString("nonce")
        requires3ds2 = data.getBoolean("requires3ds2")
    }
}
