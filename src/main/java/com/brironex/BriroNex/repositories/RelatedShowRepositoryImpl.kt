/*
 * Fetches related shows for a show id and publishes Loading, Success or Error into one LiveData
 * owned by the instance. Each getShow call posts Loading, sends the request and returns that same
 * LiveData.
 */
package com.brironex.BriroNex.repositories

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.brironex.data.ShowSummary
import com.brironex.server.ServerCallBase
import com.brironex.server.ServerResponse
import com.brironex.server.api.call.content.ApiGetRelatedShows
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.content.ApiRelatedShowsParser

class RelatedShowRepositoryImpl : RelatedShowRepository {

    /**
     * Shared by all getShow calls, so its observers see the results of every request.
     */
    val data = MutableLiveData<Resource<List<ShowSummary>>>()

    private val callback: ApiCallback<ApiRelatedShowsParser> = object: ApiCallback<ApiRelatedShowsParser> {
        override fun onSuccess(base: ServerCallBase<*>?, parsedResponse: ApiRelatedShowsParser?) {
            // A null response or null relatedShows posts nothing, which leaves the last posted
            // value, usually Loading.
            parsedResponse?.let { response ->
                response.relatedShows?.let { data.postValue(Resource.Success(it)) }
            }
        }

        override fun onFail(base: ServerCallBase<*>?, errorResponse: ServerResponse?) {
            data.postValue(Resource.Error(errorResponse))
        }
    }

    override fun getShow(showId: Int): LiveData<Resource<List<ShowSummary>>> {
        ApiGetRelatedShows(callback, showId).also {
            data.postValue(Resource.Loading())
            it.send()
        }
        return data
    }

}
