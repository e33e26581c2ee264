package com.brironex.server.api.response.parser.content

import com.brironex.data.contentful.BriroNexHome
import com.brironex.server.api.response.parser.ApiResponseParserBase

import org.json.JSONException
import org.json.JSONObject

class ApiBriroNexHomeParser : ApiResponseParserBase() {

    /**
     * Reading briroNexHome before parseSuccess succeeds throws, since lateinit has no default.
     */
    lateinit var briroNexHome: BriroNexHome
        private set

    @Throws(JSONException::class)
    override fun parseSuccess(jsonResponse: JSONObject) {
        // A missing data object throws JSONException and leaves briroNexHome unset.
        val data = jsonResponse.getJSONObject("data")
        briroNexHome = BriroNexHome(data)
    }
}
