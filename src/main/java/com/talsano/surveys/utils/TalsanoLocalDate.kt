package com.talsano.surveys.utils

import java.util.Calendar

/** A calendar date; month is 1..12. */
data class TalsanoLocalDate(val year: Int, val month: Int, val day: Int) {
    fun toCalendar(): Calendar = Calendar.getInstance().apply {
        clear()
        set(year, month - 1, day)
    }
}
