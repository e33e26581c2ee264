package com.brironex.BriroNex.viewmodel

import com.brironex.data.Order

/** Orders whose show is still to come (soonest first) and those already played (latest first). */
class TimeSortedOrders(val upcoming: List<Order>, val past: List<Order>)

/** An order without a show time counts as upcoming. */
fun List<Order>.toTimeSortedOrders(): TimeSortedOrders {
    val (upcoming, past) = partition { it.showDateTime == null || it.isCurrent }
    return TimeSortedOrders(
        upcoming.sortedWith(compareBy(nullsLast()) { it.showDateTime }),
        past.sortedByDescending { it.showDateTime },
    )
}
