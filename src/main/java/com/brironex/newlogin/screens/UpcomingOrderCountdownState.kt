/*
 * Holds a countdown in days and a flag for showing today. Its equals, hashCode and toString
 * compare and print both fields the way a data class would, so instances with equal fields are
 * equal.
 */
package com.brironex.newlogin.screens

class UpcomingOrderCountdownState(
    val dayValue: Int,
    val isShowToday: Boolean,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UpcomingOrderCountdownState) return false
        return dayValue == other.dayValue && isShowToday == other.isShowToday
    }

    override fun hashCode(): Int {
        var result = dayValue
        result = 31 * result + isShowToday.hashCode()
        return result
    }

    override fun toString(): String {
        return "UpcomingOrderCountdownState(dayValue=$dayValue, isShowToday=$isShowToday)"
    }
}
