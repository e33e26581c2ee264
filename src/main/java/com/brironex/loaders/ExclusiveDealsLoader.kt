/*
 * Turns the callback-based deals API call into a suspending function that returns the matching
 * shows wrapped in a Resource. Each load builds a new callback and request, stores both in fields,
 * and sends the request. The callback then resumes the suspended caller with either the deals list
 * or the server's error response.
 */
package com.brironex.loaders

import com.brironex.BriroNex.repositories.Resource
import com.brironex.data.MinifiedShow
import com.brironex.server.ServerCallBase
import com.brironex.server.ServerResponse
import com.brironex.server.api.call.ApiGetShowsDeals
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.ApiShowsDealsParser
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class ExclusiveDealsLoader : ExclusiveDealsLoading {

    /**
     * Replaced on each load, so it always holds the callback of the newest request.
     */
    private var getDealsCallback: ApiCallback<ApiShowsDealsParser>? = null
    private var getDealsRequest: ApiGetShowsDeals? = null

    override suspend fun loadContent(
        filters: ExclusiveDealsFilterParameters
    ): Resource<List<MinifiedShow>> {
        return loadDeals(filters = filters)
    }

    /**
     * Cancels any request still in progress, then fetches the deals matching [filters].
     */
    private suspend fun loadDeals(
        filters: ExclusiveDealsFilterParameters
    ): Resource<List<MinifiedShow>> {
        // Cancels a previous request that is still running before a new one replaces it in the
        // field.
        if (getDealsRequest?.isInProgress() == true) {
            getDealsRequest?.cancel()
        }
        // Suspends the caller until onSuccess or onFail resumes it with a result.
        return suspendCancellableCoroutine { continuation ->
            getDealsCallback = object : ApiCallback<ApiShowsDealsParser> {
                override fun onSuccess(
                    serverCall: ServerCallBase<*>,
                    parsedResponse: ApiShowsDealsParser?
                ) {
                    // A response without a deals list resumes with no deals.
                    continuation.resume(Resource.Success(parsedResponse?.deals ?: emptyList()))
                }

                override fun onFail(serverCall: ServerCallBase<*>, errorResponse: ServerResponse) {
                    // A failure is returned as a value rather than thrown, so callers must check
                    // for Resource.Error.
                    continuation.resume(Resource.Error(errorResponse))
                }
            }
            getDealsRequest = ApiGetShowsDeals(
                listener = getDealsCallback,
                locationId = filters.locationId,
                dates = filters.dates,
                dateTimezone = filters.timezone,
                targetQuantity = filters.quantity,
            ).apply {
                send()
            }
        }
    }
}
