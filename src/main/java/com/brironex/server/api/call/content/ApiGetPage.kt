/*
 * Defines a GET request for one content page by id on the website URL. Query parameters are fixed
 * at construction, before any request is made.
 */
package com.brironex.server.api.call.content

import com.brironex.BriroNex.utils.ServerUtils
import com.brironex.BriroNex.utils.getShortCode
import com.brironex.server.api.call.ApiCallBase
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.content.ApiPageParser
import com.brironex.server.core.HttpMethod
import java.util.Locale

@Suppress("MemberVisibilityCanBePrivate")
class ApiGetPage(
    callback: ApiCallback<ApiPageParser>,
    private val id: String,
    aggregate: Boolean = true,
    locale: Locale = Locale.getDefault(),
) : ApiCallBase<ApiPageParser>(ApiPageParser::class.java, callback) {

    init {
        // When aggregate is false, the parameter is left out rather than sent as false.
        if (aggregate) {
            addParam("aggregate", true)
        }

        // The locale is sent as its short code; by default this is the JVM default locale at
        // construction time.
        addParam("locale", locale.getShortCode())
    }

    override fun getUrl(): String {
        return "${ServerUtils.briroNexWebsiteUrl}/api/v1/content/pages/$id"
    }

    override fun getHttpMethod(): HttpMethod {
        return HttpMethod.GET
    }
}
