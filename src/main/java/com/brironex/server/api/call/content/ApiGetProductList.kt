/*
 * Builds a GET request for one product list by its string id on the content service, with a limit
 * value added in init.
 */
package com.brironex.server.api.call.content

import com.brironex.BriroNex.utils.ServerUtils
import com.brironex.server.api.call.ApiCallBase
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.content.ApiProductListParser
import com.brironex.server.core.HttpMethod

/** A product list from the content service with up to limit of its shows. */
class ApiGetProductList(
    private val id: String,
    limit: Int,
    callback: ApiCallback<ApiProductListParser>,
) : ApiCallBase<ApiProductListParser>(ApiProductListParser::class.java, callback) {

    init {
        // The limit is sent as given, so a caller passing 10 asks for at most ten shows.
        addParam("limit", limit)
    }

    override fun getHttpMethod(): HttpMethod = HttpMethod.GET

    override fun getUrl(): String = "${ServerUtils.contentServiceUrl}/api/v3/productLists/$id"
}
