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
                // Cached in ShowsManager too: rush state and the rush/lottery sheets read the show from there.
                parsedResponse?.show?.let { ShowsManager.getInstance().addShow(it) }
                callback(parsedResponse?.show?.let { Resource.Success(it) } ?: Resource.Error())
            }

            override fun onFail(base: ServerCallBase<*>?, errorResponse: ServerResponse?) {
                callback(Resource.Error(errorResponse))
            }
        }, showId).send()
    }
}
