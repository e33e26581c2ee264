/*
 * Carries a required location id plus optional date, timezone and quantity filters.
 */
package com.brironex.loaders

data class ExclusiveDealsFilterParameters(
    val locationId: Int,
    val dates: String? = null,
    val timezone: String? = null,
    val quantity: Int? = null,
)
