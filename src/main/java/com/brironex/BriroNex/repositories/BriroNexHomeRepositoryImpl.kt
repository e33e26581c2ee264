/*
 * Serves BriroNexHome content from a cache and falls back to a network request on a miss. getHome
 * stores the caller's callback in a field that the one shared API callback later invokes, so a
 * network result reaches only the most recent caller.
 */
package com.brironex.BriroNex.repositories

import com.brironex.BriroNex.repositories.cache.Cache
import com.brironex.BriroNex.repositories.cache.CacheInstances
import com.brironex.data.contentful.BriroNexHome
import com.brironex.server.ServerCallBase
import com.brironex.server.ServerResponse
import com.brironex.server.api.call.content.ApiGetBriroNexHome
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.content.ApiBriroNexHomeParser

class BriroNexHomeRepositoryImpl @JvmOverloads constructor(private val cache: Cache<String, BriroNexHome> = CacheInstances.getTtHomeCache()): BriroNexHomeRepository {

    /**
     * Overwritten on every getHome call, so a response still in flight is delivered to whichever
     * callback was set last.
     */
    private lateinit var repoCallback: (Resource<BriroNexHome>) -> Unit

    private val getHomeCallback = object : ApiCallback<ApiBriroNexHomeParser> {
        override fun onSuccess(base: ServerCallBase<*>?, parsedResponse: ApiBriroNexHomeParser) {
            val briroNexHome = parsedResponse.briroNexHome
            // Cached under the id in the response, so later getHome calls for that id return with
            // no request.
            cache.put(briroNexHome.id, briroNexHome)
            repoCallback.invoke(Resource.Success(briroNexHome))
        }

        override fun onFail(base: ServerCallBase<*>?, errorResponse: ServerResponse) {
            repoCallback.invoke(Resource.Error(errorResponse))
        }

    }

    override fun getHome(id: String, callback: (Resource<BriroNexHome>) -> Unit) {
        repoCallback = callback
        val cachedTixHome = cache.get(id)
        if(null != cachedTixHome) {
            repoCallback.invoke(Resource.Success(cachedTixHome))
        } else {
            // Loading is reported before the request is sent, and Success or Error follows from
            // getHomeCallback.
            repoCallback.invoke(Resource.Loading())
            ApiGetBriroNexHome(id, getHomeCallback).send()
        }
    }

}
