/*
 * Requests shows related to one show from the content API with a GET, sending showId, locale and
 * an optional aggregate flag. ApiRelatedShowsParser reads the list.
 */
package com.brironex.server.api.call.content

import com.brironex.BriroNex.utils.ServerUtils
import com.brironex.server.api.call.ApiCallBase
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.content.ApiRelatedShowsParser
import com.brironex.server.core.HttpMethod

import java.util.Locale

class ApiGetRelatedShows(callback: ApiCallback<ApiRelatedShowsParser>,
                         private val id: Int,
                         aggregate: Boolean = true,
                         locale: Locale = Locale.getDefault()
) : ApiCallBase<ApiRelatedShowsParser>(ApiRelatedShowsParser::class.java, callback) {

    init {
        // aggregate is sent only when true, so passing false leaves the parameter out instead of
        // sending false.
        if (aggregate) addParam("aggregate", true)
        // When no locale is passed, the JVM default locale at construction time is sent.
        addParam("locale", locale)
        addParam("showId", id)
    }

    override fun getHttpMethod(): HttpMethod = HttpMethod.GET
    override fun getUrl(): String = ServerUtils.getContentApiServerUrl() + "/api/v1/content/relatedShows"
}
