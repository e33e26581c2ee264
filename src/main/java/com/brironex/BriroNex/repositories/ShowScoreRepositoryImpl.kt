/*
 * Fetches a show's score reviews in one request and reports Success or Error only, with no Loading
 * state.
 */
package com.brironex.BriroNex.repositories

import com.brironex.data.ShowScoreReviews
import com.brironex.server.ServerCallBase
import com.brironex.server.ServerResponse
import com.brironex.server.api.call.ApiGetShowScoreReviews
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.ApiShowScoreReviewsParser

class ShowScoreRepositoryImpl : ShowScoreRepository {
    override fun getReviews(showId: Int, callback: (Resource<ShowScoreReviews>) -> Unit) {
        ApiGetShowScoreReviews(showId, object : ApiCallback<ApiShowScoreReviewsParser> {
            override fun onSuccess(base: ServerCallBase<*>?, parsedResponse: ApiShowScoreReviewsParser?) {
                // A null parser or null reviews becomes an Error with no server response, so
                // Success never holds null.
                callback(parsedResponse?.reviews?.let { Resource.Success(it) } ?: Resource.Error())
            }

            override fun onFail(base: ServerCallBase<*>?, errorResponse: ServerResponse?) {
                callback(Resource.Error(errorResponse))
            }
        }).send()
    }
}
