/*
 * Describes a GET request for the sections of one showtime of one show, and ApiSectionsParser
 * reads the reply. Both ids go into the path: show 12 and showtime 40 give
 * /api/v2/shows/12/showtimes/40/sections.
 */
package com.brironex.server.api.call

import com.brironex.BriroNex.utils.ServerUtils
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.ApiSectionsParser
import com.brironex.server.core.HttpMethod

/**
 * The sections of a showtime with their general-admission blocks and prices.
 */
class ApiGetSectionPrices(private val showId: Int, private val showtimeId: Int, callback: ApiCallback<ApiSectionsParser>) :
    ApiCallBase<ApiSectionsParser>(ApiSectionsParser::class.java, callback) {
    override fun getUrl() = ServerUtils.getApiServerUrl() + "/api/v2/shows/$showId/showtimes/$showtimeId/sections"
    override fun getHttpMethod() = HttpMethod.GET
}
