/*
 * Describes a GET request for the reviews of one show, and ApiShowScoreReviewsParser reads the
 * reply. showId is a public property, so whoever holds the call can read which show it asked for.
 */
package com.brironex.server.api.call

import com.brironex.BriroNex.utils.ServerUtils
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.ApiShowScoreReviewsParser
import com.brironex.server.core.HttpMethod

class ApiGetShowScoreReviews(
    val showId: Int,
    callback: ApiCallback<ApiShowScoreReviewsParser>
) : ApiCallBase<ApiShowScoreReviewsParser>(ApiShowScoreReviewsParser::class.java, callback) {

    override fun getUrl() = ServerUtils.getApiServerUrl() + "/api/v2/shows/$showId/reviews"

    override fun getHttpMethod() = HttpMethod.GET
}
