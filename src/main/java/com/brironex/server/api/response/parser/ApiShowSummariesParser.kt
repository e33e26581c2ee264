/*
 * Reads the reply's data array into ShowSummary objects through ShowSummary.from. shows stays
 * empty until parseSuccess runs.
 */
package com.brironex.server.api.response.parser

import com.brironex.data.ShowSummary
import org.json.JSONObject

class ApiShowSummariesParser : ApiResponseParserBase() {
    var shows: List<ShowSummary> = emptyList()
        private set

    override fun parseSuccess(jsonResponse: JSONObject) {
        shows = ShowSummary.from(jsonResponse.getJSONArray("data"))
    }
}
