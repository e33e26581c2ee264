/*
 * Describes a GET request for a single tour, built from the API server base URL and tourId, with
 * responses typed for ApiTourParser and passed to the given callback.
 */
package com.brironex.server.api.call

import com.brironex.BriroNex.utils.ServerUtils
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.ApiTourParser
import com.brironex.server.core.HttpMethod

class ApiGetTour(
    val tourId: Int,
    callback: ApiCallback<ApiTourParser>
) : ApiCallBase<ApiTourParser>(ApiTourParser::class.java, callback) {

    override fun getUrl() = ServerUtils.getApiServerUrl() + "/api/v2/tours/" + tourId

    override fun getHttpMethod() = HttpMethod.GET
}
