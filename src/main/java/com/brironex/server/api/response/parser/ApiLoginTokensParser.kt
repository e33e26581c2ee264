/*
 * Pulls the login token out of the data object of a successful response and exposes it read-only
 * through loginToken.
 */
package com.brironex.server.api.response.parser

import com.brironex.data.utils.optStringOrNull
import org.json.JSONException
import org.json.JSONObject

/**
 * Parses response data from [com.brironex.server.api.call.ApiPostLoginTokens].
 */
class ApiLoginTokensParser : ApiResponseParserBase() {

    val loginToken get() = mLoginToken

    private var mLoginToken: String? = null

    override fun isEmptyBodyAllowed() = true

    @Throws(JSONException::class)
    override fun parseSuccess(jsonResponse: JSONObject) {
        // Throws JSONException when data is absent, while a missing loginToken just leaves the
        // token null.
        val jsonObject = jsonResponse.getJSONObject("data")
        mLoginToken = jsonObject.optStringOrNull("loginToken")
    }

}
