/*
 * Loads discover entries by id, answering from the injected cache when it can and otherwise
 * through an API call. getDiscover stores the caller's callback in a shared field, and the API
 * callback object later invokes that field. Results therefore go to whichever callback the latest
 * call set. A cache hit yields Success at once. A miss yields Loading, then Success or Error.
 */
package com.brironex.BriroNex.repositories

import com.brironex.BriroNex.repositories.cache.Cache
import com.brironex.BriroNex.repositories.cache.CacheInstances
import com.brironex.data.contentful.BriroNexDiscover
import com.brironex.server.ServerCallBase
import com.brironex.server.ServerResponse
import com.brironex.server.api.call.content.ApiGetBriroNexDiscover
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.content.ApiBriroNexDiscoverParser

class BriroNexDiscoverRepositoryImpl (
    private val cache: Cache<String, BriroNexDiscover> = CacheInstances.ttDiscoverCache
) : BriroNexDiscoverRepository {
    private lateinit var repoCallback: (Resource<BriroNexDiscover>) -> Unit

    private val getDiscoverCallback = object : ApiCallback<ApiBriroNexDiscoverParser> {
        override fun onSuccess(base: ServerCallBase<*>?, parsedResponse: ApiBriroNexDiscoverParser) {
            val discover = parsedResponse.discover
            // The entry is cached under the parsed entry's id, not under the requested id.
            cache.put(discover.id, discover)
            repoCallback(Resource.Success(discover))
        }

        override fun onFail(base: ServerCallBase<*>?, response: ServerResponse?) {
            repoCallback(Resource.Error(response))
        }
    }

    override fun getDiscover(id: String, callback: (Resource<BriroNexDiscover>) -> Unit) {
        repoCallback = callback
        // Serve from cache when available, otherwise fetch from the API
        cache.get(id)?.let {
            repoCallback(Resource.Success(it))
            return
        }
        // Loading is sent only on a cache miss, before the request goes out.
        repoCallback(Resource.Loading())
        ApiGetBriroNexDiscover(
            id = id,
            callback = getDiscoverCallback
        ).send()
    }
}
