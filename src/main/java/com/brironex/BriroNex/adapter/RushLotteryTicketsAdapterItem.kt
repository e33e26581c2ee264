/*
 * Rows for the rush/lottery adapter. A sealed hierarchy keeps `viewType` exhaustive, and its
 * constants are what `onCreateViewHolder` dispatches on.
 */
package com.brironex.BriroNex.adapter

import com.brironex.data.DayPart
import com.brironex.data.Showtime
import java.util.Calendar

sealed class RushLotteryTicketsAdapterItem {

    fun viewType() = when(this) {
        is DateHeader -> TYPE_DATE_HEADER
        is QuantitySelection -> TYPE_QUANTITY_SELECTION
    }

    class DateHeader(val date: Calendar, val dayPart: DayPart) : RushLotteryTicketsAdapterItem()
    class QuantitySelection(val quantity: Int, val showtime: Showtime, val available: Boolean) : RushLotteryTicketsAdapterItem()

    companion object {
        val TYPE_DATE_HEADER = 1
        val TYPE_QUANTITY_SELECTION = 2
    }
}
