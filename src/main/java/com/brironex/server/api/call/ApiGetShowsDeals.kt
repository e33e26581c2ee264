/*
 * Builds a GET request for the deals of one location. The location is always added, while dates,
 * timezone and quantity default to null, so a caller can name only the ones it needs.
 */
package com.brironex.server.api.call

import com.brironex.BriroNex.utils.ServerUtils
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.ApiShowsDealsParser
import com.brironex.server.core.HttpMethod

/**
 * Shows of a location with discounted seat blocks; the optional filters are left out when null.
 */
class ApiGetShowsDeals(
    listener: ApiCallback<ApiShowsDealsParser>?,
    locationId: Int,
    dates: String? = null,
    dateTimezone: String? = null,
    targetQuantity: Int? = null,
) : ApiCallBase<ApiShowsDealsParser>(ApiShowsDealsParser::class.java, listener) {
    init {
        addParam("location", locationId)
        addParam("dates", dates)
        // The dateTimezone argument is sent under the key timezone, not dateTimezone.
        addParam("timezone", dateTimezone)
        addParam("quantity", targetQuantity)
    }

    override fun getUrl() = ServerUtils.getApiServerUrl() + "/api/v2/shows/deals"
    override fun getHttpMethod() = HttpMethod.GET
}
