/*
 * Builds a GET request with no parameters for the content locations, and ApiLocationsParser reads
 * the reply. The request goes to getContentApiServerUrl, not to the contentServiceUrl base.
 */
package com.brironex.server.api.call.content

import com.brironex.BriroNex.utils.ServerUtils
import com.brironex.server.api.call.ApiCallBase
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.content.ApiLocationsParser
import com.brironex.server.core.HttpMethod

class ApiGetLocations(callback: ApiCallback<ApiLocationsParser>) :
    ApiCallBase<ApiLocationsParser>(ApiLocationsParser::class.java, callback) {
    override fun getUrl() = ServerUtils.getContentApiServerUrl() + "/api/v1/content/locations"
    override fun getHttpMethod() = HttpMethod.GET
}
