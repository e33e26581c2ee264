/*
 * Rows for a showtime-picking list. `viewType` chooses the holder type. `layoutPosition` always
 * returns HEADER for date headers and returns the stored position for showtime rows.
 */
package com.brironex.BriroNex.adapter

import com.brironex.data.Showtime

sealed class SelectableShowtimesAdapterItem {

    fun viewType() = when(this) {
        is DateHeader -> TYPE_DATE_HEADER
        is SelectableShowtime -> TYPE_SHOWTIME
    }

    fun layoutPosition() = when(this) {
        is DateHeader -> LotterySelectableShowtimesAdapter.LayoutPosition.HEADER
        is SelectableShowtime -> this.layoutPosition
    }

    class DateHeader(val dateText: String) : SelectableShowtimesAdapterItem()
    /**
     * `selected` is mutable and starts as true, so a new row begins selected.
     */
    class SelectableShowtime(val timeText: String, val showtime: Showtime, val layoutPosition: LotterySelectableShowtimesAdapter.LayoutPosition, var selected: Boolean = true) : SelectableShowtimesAdapterItem()

    companion object {
        val TYPE_DATE_HEADER = 1
        val TYPE_SHOWTIME = 2
    }
}
