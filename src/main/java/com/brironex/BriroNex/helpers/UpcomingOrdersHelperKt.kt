/*
 * Order extensions: an order is eligible only if it is current, still held by the customer and has
 * a date or time. The display builder joins the date and venue with "  |  " and adds the show name
 * only when that line does not already contain it.
 */
@file:JvmName("UpcomingOrdersHelperKt")

package com.brironex.BriroNex.helpers

import com.brironex.BriroNex.extensions.hasDateOrTime
import com.brironex.BriroNex.extensions.isStillHeldByCustomer
import com.brironex.data.Order
import com.brironex.newlogin.screens.UpcomingOrderDisplay

val Order.isEligibleOrder get() = isCurrent && isStillHeldByCustomer && hasDateOrTime

/**
 * Example: date "Fri 8pm" and venue "Hall A" give ["Fri 8pm  |  Hall A", showName]; with both
 * empty the result is [showName].
 */
fun UpcomingOrderDisplay.buildUpcomingOrderInfoStrings(): List<String> = StringBuilder().apply {
    dateString.takeIf { it.isNotEmpty() }?.let { append(it) }
    venueName?.takeIf { it.isNotEmpty() }?.let {
        if (isNotEmpty()) {
            append("  |  ")
        }
        append(it)
    }
}.toString().ifEmpty { showName }.let { mainString ->
    if (!mainString.contains(showName)) {
        listOf(mainString, showName)
    } else {
        listOf(mainString)
    }
}
