package com.brironex.server.api.response.parser

import com.brironex.data.ShowScoreReviews
import org.json.JSONObject

class ApiShowScoreReviewsParser : ApiResponseParserBase() {
    var reviews: ShowScoreReviews? = null
        private set

    override fun parseSuccess(jsonResponse: JSONObject) {
        // The summary and reviews of the show under "data".
        reviews = ShowScoreReviews(jsonResponse.getJSONObject("data"))
    }
}
