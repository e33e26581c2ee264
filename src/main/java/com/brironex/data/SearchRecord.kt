package com.brironex.data

/**
 * A show (or show group) the customer opened from search; kept as a recent search.
 */
data class SearchRecord(val id: Int, val isShowGroup: Boolean, val name: String)
