/*
 * Builds a GET request for one product by its numeric id on the content service, and
 * ApiProductParser reads the reply. id is public, so the caller can tell which product a reply
 * answers.
 */
package com.brironex.server.api.call.content

import com.brironex.BriroNex.utils.ServerUtils
import com.brironex.server.api.call.ApiCallBase
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.content.ApiProductParser
import com.brironex.server.core.HttpMethod

/**
 * The content entry of a product, here a tour with its stops.
 */
class ApiGetContentfulProduct(val id: Int, callback: ApiCallback<ApiProductParser>) :
    ApiCallBase<ApiProductParser>(ApiProductParser::class.java, callback) {
    override fun getUrl() = ServerUtils.contentServiceUrl + "/api/v3/products/$id"
    override fun getHttpMethod() = HttpMethod.GET
}
