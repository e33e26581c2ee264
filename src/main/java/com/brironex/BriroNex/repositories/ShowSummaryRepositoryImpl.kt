/*
 * Runs a show summary search by sending one ApiGetShowSummaries call for each request and turning
 * its callback into a Resource for the caller's completion.
 */
package com.brironex.BriroNex.repositories

import com.brironex.data.filter.ElasticSearchParams
import com.brironex.server.ServerCallBase
import com.brironex.server.ServerResponse
import com.brironex.server.api.call.ApiGetShowSummaries
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.ApiShowSummariesParser

class ShowSummaryRepositoryImpl : ShowSummaryRepository {
    override fun getShowSummaries(
        params: ElasticSearchParams,
        page: Int?,
        pageSize: Int,
        completion: (Resource<ShowSummaryResults>) -> Unit,
    ) {
        ApiGetShowSummaries(object : ApiCallback<ApiShowSummariesParser> {
            override fun onSuccess(base: ServerCallBase<*>?, parsedResponse: ApiShowSummariesParser?) {
                // A null parser still reports Success, with an empty list of shows.
                completion(Resource.Success(ShowSummaryResults(parsedResponse?.shows.orEmpty())))
            }

            override fun onFail(base: ServerCallBase<*>?, errorResponse: ServerResponse?) {
                // The server's error response is passed on as it is, even when it is null.
                completion(Resource.Error(errorResponse))
            }
        }, params, page, pageSize).send()
    }
}
