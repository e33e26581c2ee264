/*
 * Builds a GET request to the show summaries endpoint. Its query values come from
 * ElasticSearchParams plus a page number and a page size, and all of them are added in the init
 * block when the object is built.
 */
package com.brironex.server.api.call

import com.brironex.BriroNex.utils.ServerUtils
import com.brironex.data.filter.ElasticSearchParams
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.ApiShowSummariesParser
import com.brironex.server.core.HttpMethod

/** Show summaries matching [params] (search index); null filters are left out. */
class ApiGetShowSummaries(
    listener: ApiCallback<ApiShowSummariesParser>?,
    params: ElasticSearchParams,
    page: Int?,
    pageSize: Int,
) : ApiCallBase<ApiShowSummariesParser>(ApiShowSummariesParser::class.java, listener) {
    init {
        // The ids filter is added only when there is at least one id; ids 3, 7 and 12 are joined
        // into 3,7,12.
        if (params.showIds.isNotEmpty()) addParam("ids", params.showIds.joinToString(","))
        addParam("location", params.locationId)
        // Passes the zone's id string, or null when params carries no time zone.
        addParam("location_timezone", params.timeZone?.id)
        addParam("is_active", params.isActive)
        addParam("sold_out", params.soldOut)
        addParam("sort_by", params.sortField)
        addParam("sort_dir", params.sortOrder)
        // page is nullable, while size always has a value.
        addParam("page", page)
        addParam("size", pageSize)
    }

    override fun getUrl() = ServerUtils.getApiServerUrl() + "/api/v2/showSummaries"
    override fun getHttpMethod() = HttpMethod.GET
}
