package com.brironex.BriroNex.utils

import java.io.Serializable
import java.util.Calendar

/** Where a show page opens its calendar on load. */
sealed class CalendarLink : Serializable {
    /** Opens the calendar on [date]. */
    class SelectDate(val date: Calendar) : CalendarLink()

    /** Opens the calendar with no date selected. */
    object Open : CalendarLink()
}
