/*
 * Turns the data array of a successful response into a list of ShowSummary items.
 */
package com.brironex.server.api.response.parser.content

import com.brironex.data.ShowSummary
import com.brironex.server.api.response.parser.ApiResponseParserBase

import org.json.JSONException
import org.json.JSONObject

class ApiRelatedShowsParser : ApiResponseParserBase() {

    var relatedShows: List<ShowSummary> = emptyList()
        private set

    @Throws(JSONException::class)
    override fun parseSuccess(response: JSONObject?) {
        val data = response?.getJSONArray("data")
        // With a null response the list keeps its earlier value, empty at first. A missing data
        // key throws instead.
        if (data != null) relatedShows = ShowSummary.from(data)
    }

}
