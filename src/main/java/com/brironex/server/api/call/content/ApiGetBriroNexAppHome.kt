/*
 * Builds a GET request for one app home entry by its string id on the content service base URL,
 * and ApiBriroNexAppHomeParser reads the reply; the id abc gives /api/v3/briroNexAppHome/abc.
 */
package com.brironex.server.api.call.content

import com.brironex.BriroNex.utils.ServerUtils
import com.brironex.server.api.call.ApiCallBase
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.content.ApiBriroNexAppHomeParser
import com.brironex.server.core.HttpMethod

class ApiGetBriroNexAppHome(private val id: String, callback: ApiCallback<ApiBriroNexAppHomeParser>) :
    ApiCallBase<ApiBriroNexAppHomeParser>(ApiBriroNexAppHomeParser::class.java, callback) {
    override fun getUrl() = ServerUtils.contentServiceUrl + "/api/v3/briroNexAppHome/$id"
    override fun getHttpMethod() = HttpMethod.GET
}
