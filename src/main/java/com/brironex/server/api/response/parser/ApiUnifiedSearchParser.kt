package com.brironex.server.api.response.parser

import com.brironex.data.SearchResultItem
import org.json.JSONObject

/**
 * One page of results; total counts every match of the query, not only this page.
 */
class ApiUnifiedSearchParser : ApiResponseParserBase() {
    var results: List<SearchResultItem> = emptyList()
        private set
    var total = 0
        private set

    override fun parseSuccess(jsonResponse: JSONObject) {
        val data = jsonResponse.getJSONArray("data")
        results = (0 until data.length()).map { SearchResultItem(data.getJSONObject(it)) }
        total = jsonResponse.optInt("total", results.size)
    }
}
