package com.brironex.ui.compose.components

/** The rows loaded so far, the count of all matches and whether more pages remain. */
class UnifiedSearchListDisplay(val items: List<SearchResultDisplay>, total: Int, canLoadMoreResults: Boolean) {
    val totalCount = total
    val hasMoreResults = canLoadMoreResults
}
