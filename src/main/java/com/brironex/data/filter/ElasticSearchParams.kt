package com.brironex.data.filter

import java.util.TimeZone

/** Filters and sort of a show-summary search; null fields are left out of the query. */
data class ElasticSearchParams(
    val showIds: List<Int> = emptyList(),
    val locationId: Int? = null,
    val timeZone: TimeZone? = null,
    val isActive: Boolean? = null,
    val soldOut: Boolean? = null,
    val sortField: String? = null,
    val sortOrder: String? = null,
) {
    /** The same search given by its query-parameter names. */
    constructor(location: Int?, location_timezone: TimeZone?, sold_out: Boolean?, sort_by: String?, sort_dir: String?) :
        this(locationId = location, timeZone = location_timezone, soldOut = sold_out, sortField = sort_by, sortOrder = sort_dir)
}
