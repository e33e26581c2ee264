/*
 * Reads the isValid flag from a response's data object.
 */
package com.brironex.server.api.response.parser

import org.json.JSONException
import org.json.JSONObject

class ApiWizardingWorldValidationParser : ApiResponseParserBase() {

    var isValid = false
        private set

    @Throws(JSONException::class)
    override fun parseSuccess(response: JSONObject?) {
        val data = response?.getJSONObject("data")
        // A null response or a missing isValid gives false, but a missing data key still throws
        // from getJSONObject.
        isValid = data?.optBoolean("isValid") ?: false
    }
}
