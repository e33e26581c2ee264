package com.brironex.server.api.response.parser.content

import com.brironex.data.contentful.SearchPage
import com.brironex.server.api.response.parser.ApiResponseParserBase
import org.json.JSONObject

@Suppress("SpellCheckingInspection")
class ApiPageParser : ApiResponseParserBase() {
    /**
     * Stays null when the body is null; only parseSuccess sets it.
     */
    var page: SearchPage? = null
        private set

    override fun parseSuccess(json: JSONObject?) {
        // A missing data key makes getJSONObject throw JSONException instead of returning.
        val jObject = json?.getJSONObject("data")
            ?: return

        page = SearchPage(jObject)
    }
}
