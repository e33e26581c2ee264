/*
 * Builds a GET request for search results in a location. query is a public property, so a reply
 * can be matched to the text that was searched.
 */
package com.brironex.server.api.call

import com.brironex.BriroNex.utils.ServerUtils
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.ApiUnifiedSearchParser
import com.brironex.server.core.HttpMethod

/**
 * One page of search results for a query in a location, starting at offset.
 */
class ApiUnifiedSearch(
    callback: ApiCallback<ApiUnifiedSearchParser>,
    val query: String,
    locationId: Int,
    offset: Int = 0,
    maxPrice: Int? = null,
) : ApiCallBase<ApiUnifiedSearchParser>(ApiUnifiedSearchParser::class.java, callback) {
    init {
        addParam("q", query)
        addParam("location", locationId)
        // offset defaults to 0, the first result, and maxPrice defaults to null.
        addParam("offset", offset)
        addParam("maxPrice", maxPrice)
    }

    override fun getUrl() = ServerUtils.getApiServerUrl() + "/api/v2/search"
    override fun getHttpMethod() = HttpMethod.GET
}
