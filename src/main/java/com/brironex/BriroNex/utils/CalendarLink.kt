package com.brironex.BriroNex.utils

import java.util.Calendar

/** Where a show page opens its calendar on load. */
sealed class CalendarLink {
    /** Opens the calendar on [date]. */
    class SelectDate(val date: Calendar) : CalendarLink()
}
