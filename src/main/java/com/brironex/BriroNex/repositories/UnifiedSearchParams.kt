/*
 * Holds a search query, a location id and an optional price cap.
 */
package com.brironex.BriroNex.repositories

data class UnifiedSearchParams(val query: String, val locationId: Int, val maxPrice: Int?)
