/*
 * Bundles search items with their total count and the query sent.
 */
package com.brironex.BriroNex.repositories

import com.brironex.data.SearchResultItem

data class UnifiedSearchResults(val items: List<SearchResultItem>,
                                val total: Int,
                                val query: String)
