/*
 * Builds a GET request with no parameters to the geolocation endpoint, and ApiGeolocationParser
 * reads the reply. The endpoint is on the content API server from getContentApiServerUrl, a
 * different base from the contentServiceUrl that the v3 calls use.
 */
package com.brironex.server.api.call.content

import com.brironex.BriroNex.utils.ServerUtils
import com.brironex.server.api.call.ApiCallBase
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.content.ApiGeolocationParser
import com.brironex.server.core.HttpMethod

/**
 * Where the network places this device (from its IP address).
 */
class ApiGetGeolocation(callback: ApiCallback<ApiGeolocationParser>) :
    ApiCallBase<ApiGeolocationParser>(ApiGeolocationParser::class.java, callback) {
    override fun getUrl() = ServerUtils.getContentApiServerUrl() + "/api/v1/geolocation"
    override fun getHttpMethod() = HttpMethod.GET
}
