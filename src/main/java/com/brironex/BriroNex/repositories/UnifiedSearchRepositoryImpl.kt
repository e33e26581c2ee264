/*
 * Runs one search at a time. Each search cancels a call still in progress, reports Loading, then
 * sends a new request that replies to one shared listener. The listener passes on Success or Error
 * only for the call stored in apiCall. Only the latest caller's callback receives results.
 */
package com.brironex.BriroNex.repositories

import com.brironex.server.ServerCallBase
import com.brironex.server.ServerResponse
import com.brironex.server.api.call.ApiUnifiedSearch
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.ApiUnifiedSearchParser

class UnifiedSearchRepositoryImpl : UnifiedSearchRepository {
  private var apiCall: ApiUnifiedSearch? = null

  private lateinit var repoCallback: ((resource: Resource<UnifiedSearchResults>) -> Unit)

  private val searchCallback = object : ApiCallback<ApiUnifiedSearchParser> {
    override fun onSuccess(serverCall: ServerCallBase<*>, parsedResponse: ApiUnifiedSearchParser?) {
      val call = serverCall as? ApiUnifiedSearch
      // Replies from a replaced or cancelled call are dropped here, so they never reach the newer
      // caller.
      if (call == null || call !== apiCall) {
        return
      }

      if (parsedResponse != null) {
        val searchResults = UnifiedSearchResults(parsedResponse.results,
            parsedResponse.total, call.query)
        repoCallback.invoke(Resource.Success(searchResults))
      } else {
        // A reply with no parsed body is reported as an Error with no server response.
        repoCallback.invoke(Resource.Error())
      }
      // Clearing apiCall ends the search, so any later reply to it is ignored.
      apiCall = null
    }

    override fun onFail(serverCall: ServerCallBase<*>, errorResponse: ServerResponse) {
      val call = serverCall as? ApiUnifiedSearch ?: return

      if (call !== apiCall) {
        return
      }
      repoCallback.invoke(Resource.Error(errorResponse))
      apiCall = null
    }
  }

  override fun search(params: UnifiedSearchParams, offset: Int,
                      callback: (resource: Resource<UnifiedSearchResults>) -> Unit) {

    // An unfinished earlier search is cancelled before it is replaced.
    if (apiCall != null && apiCall!!.isInProgress) {
      apiCall!!.cancel()
    }
    apiCall = null
    repoCallback = callback
    repoCallback.invoke(Resource.Loading())
    apiCall = ApiUnifiedSearch(searchCallback, params.query, params.locationId, offset = offset,
        maxPrice = params.maxPrice)
    // If this call fails, onFail reports the failure because apiCall already points at it.
    apiCall!!.send()
  }
}
