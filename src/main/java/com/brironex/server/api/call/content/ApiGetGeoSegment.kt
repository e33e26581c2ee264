/*
 * Builds a GET request to the geosegment endpoint of the content API server. It sends a location
 * id and, when CloudfrontLocationInfo is given, the extra values it supplies.
 */
package com.brironex.server.api.call.content

import com.brironex.BriroNex.manager.locations.CloudfrontLocationInfo
import com.brironex.BriroNex.utils.ServerUtils
import com.brironex.server.api.call.ApiCallBase
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.content.ApiGeoSegmentParser
import com.brironex.server.core.HttpMethod

/**
 * The marketing segment of a location, narrowed by the device's network location when known.
 */
class ApiGetGeoSegment(locationId: Int, locationInfo: CloudfrontLocationInfo?, callback: ApiCallback<ApiGeoSegmentParser>) :
    ApiCallBase<ApiGeoSegmentParser>(ApiGeoSegmentParser::class.java, callback) {
    init {
        addParam("location", locationId)
        // When locationInfo or its parameter map is null, only the location is sent; otherwise
        // each key and value pair is added as a parameter of its own.
        locationInfo?.getRequestParameters()?.forEach { (key, value) -> addParam(key, value) }
    }

    override fun getUrl() = ServerUtils.getContentApiServerUrl() + "/api/v1/geosegment"
    override fun getHttpMethod() = HttpMethod.GET
}
