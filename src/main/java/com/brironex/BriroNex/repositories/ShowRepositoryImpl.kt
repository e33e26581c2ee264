/*
 * Fetches a show in one request, with no Loading state; a successful show is added to ShowsManager
 * before the caller gets it.
 */
package com.brironex.BriroNex.repositories

import com.brironex.BriroNex.manager.ShowsManager
import com.brironex.data.Show
import com.brironex.server.ServerCallBase
import com.brironex.server.ServerResponse
import com.brironex.server.api.call.ApiGetShow
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.ApiShowParser

class ShowRepositoryImpl : ShowRepository {
    override fun getShow(showId: Int, callback: (Resource<Show>) -> Unit) {
        ApiGetShow(object : ApiCallback<ApiShowParser> {
            override fun onSuccess(base: ServerCallBase<*>?, parsedResponse: ApiShowParser?) {
                // Kept in ShowsManager too, where the screens the show page opens and the rush/lottery sheets look the show up.
                parsedResponse?.show?.let { ShowsManager.getInstance().addShow(it) }
                // A null parser or show becomes an Error with no server response, and ShowsManager
                // is then left unchanged.
                callback(parsedResponse?.show?.let { Resource.Success(it) } ?: Resource.Error())
            }

            override fun onFail(base: ServerCallBase<*>?, errorResponse: ServerResponse?) {
                // Error carries the server response, which may be null.
                callback(Resource.Error(errorResponse))
            }
        }, showId).send()
    }
}
