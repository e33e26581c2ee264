/*
 * Fetches a search page by id over the API. It reports Loading, then either the parsed page or an
 * Error, through the callback stored by the latest getPage call.
 */
package com.brironex.BriroNex.repositories

import com.brironex.data.contentful.SearchPage
import com.brironex.server.ServerCallBase
import com.brironex.server.ServerResponse
import com.brironex.server.api.call.content.ApiGetPage
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.content.ApiPageParser

class PageRepositoryImpl {
    /**
     * Overwritten on each getPage call, so pending responses reach the newest callback.
     */
    private lateinit var repoCallback: (Resource<SearchPage>) -> Unit

    private val apiCallback = object : ApiCallback<ApiPageParser> {
        override fun onSuccess(base: ServerCallBase<*>?, parser: ApiPageParser?) {
            // When the parser or its page is null, the callback receives nothing after Loading.
            parser?.page?.let { page ->
                repoCallback(Resource.Success(page))
            }
        }

        override fun onFail(base: ServerCallBase<*>?, response: ServerResponse?) {
            repoCallback(Resource.Error(response))
        }
    }

    fun getPage(id: String, callback: (Resource<SearchPage>) -> Unit) {
        repoCallback = callback
        repoCallback(Resource.Loading())
        ApiGetPage(
            apiCallback,
            id
        ).send()
    }
}
