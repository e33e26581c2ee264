package com.brironex.server.api.response.parser

import com.brironex.data.MinifiedShow
import org.json.JSONObject

/**
 * Shows with their discounted seat blocks (showtimes, sections, seat blocks).
 */
class ApiShowsDealsParser : ApiResponseParserBase() {
    var deals: List<MinifiedShow>? = null
        private set

    override fun parseSuccess(jsonResponse: JSONObject) {
        val data = jsonResponse.getJSONArray("data")
        deals = (0 until data.length()).map { MinifiedShow(data.getJSONObject(it)) }
    }
}
