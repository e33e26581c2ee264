/*
 * Maps each index of the reply's data array to a MarketingTopic, so a data array of three objects
 * gives a list of three topics in the same order.
 */
package com.brironex.server.api.response.parser

import com.brironex.data.MarketingTopic
import org.json.JSONObject

class ApiMarketingTopicParser : ApiResponseParserBase() {
    var marketingTopics: List<MarketingTopic> = emptyList()
        private set

    override fun parseSuccess(jsonResponse: JSONObject) {
        val data = jsonResponse.getJSONArray("data")
        marketingTopics = (0 until data.length()).map { MarketingTopic(data.getJSONObject(it)) }
    }
}
