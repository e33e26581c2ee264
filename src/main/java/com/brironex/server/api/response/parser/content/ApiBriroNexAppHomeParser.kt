/*
 * Reads the response's data object into a BriroNexAppHome in parseSuccess; until then
 * briroNexAppHome is uninitialised, and reading it throws.
 */
package com.brironex.server.api.response.parser.content

import com.brironex.data.contentful.BriroNexAppHome
import com.brironex.server.api.response.parser.ApiResponseParserBase
import org.json.JSONObject

class ApiBriroNexAppHomeParser : ApiResponseParserBase() {
    lateinit var briroNexAppHome: BriroNexAppHome
        private set

    override fun parseSuccess(jsonResponse: JSONObject) {
        briroNexAppHome = BriroNexAppHome(jsonResponse.getJSONObject("data"))
    }
}
