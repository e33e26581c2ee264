package com.brironex.BriroNex.extensions

import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/** Makes this calendar hold the same time as [other]. */
fun Calendar.set(other: Calendar) {
    timeInMillis = other.timeInMillis
}

/** The day of the week (Calendar.SUNDAY..SATURDAY) of the first day of this calendar's month. */
fun Calendar.firstDayOfMonth(locale: Locale): Int {
    val first = Calendar.getInstance(timeZone, locale)
    first.timeInMillis = timeInMillis
    first.set(Calendar.DAY_OF_MONTH, 1)
    return first.get(Calendar.DAY_OF_WEEK)
}

/** The same value for every time of one day, e.g. 20240517 for 17 May 2024. */
fun Calendar.getSimpleHash(): Int = get(Calendar.YEAR) * 10000 + (get(Calendar.MONTH) + 1) * 100 + get(Calendar.DAY_OF_MONTH)

/** A new calendar at the first day of this calendar's week, at the same time of day. */
fun Calendar.getFirstDateOfWeek(): Calendar {
    val date = clone() as Calendar
    while (date.get(Calendar.DAY_OF_WEEK) != date.firstDayOfWeek) {
        date.add(Calendar.DAY_OF_MONTH, -1)
    }
    return date
}

fun Calendar.getYesterday(): Calendar = (clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, -1) }

/** True for a day before today. */
fun Calendar.isInPast(): Boolean {
    val today = Calendar.getInstance(timeZone)
    return get(Calendar.YEAR) < today.get(Calendar.YEAR) ||
        (get(Calendar.YEAR) == today.get(Calendar.YEAR) && get(Calendar.DAY_OF_YEAR) < today.get(Calendar.DAY_OF_YEAR))
}

/** True for a day before today. */
fun Date.isPastDay(): Boolean = Calendar.getInstance().also { it.time = this }.isInPast()

fun Calendar.isSameDayAs(other: Calendar?): Boolean =
    other != null && isSameYearAs(other) && get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR)

fun Calendar.isSameYearAs(other: Calendar): Boolean = get(Calendar.YEAR) == other.get(Calendar.YEAR)

/** Calendar days from this day to [other]'s day, counted in this calendar's time zone. */
fun Calendar.daysBetween(other: Calendar): Int = daysBetween(timeInMillis, other.timeInMillis, timeZone)

/** Calendar days from this time to [other], counted in [timeZone]. */
@JvmName("daysBetweenMillis")
fun Long.daysBetween(other: Long, timeZone: TimeZone = TimeZone.getDefault()): Int = daysBetween(this, other, timeZone)

/** Calendar days from [start] to [end] (epoch milliseconds), counted in [timeZone]. */
fun daysBetween(start: Long, end: Long, timeZone: TimeZone): Int {
    val startDay = TimeUnit.MILLISECONDS.toDays(start + timeZone.getOffset(start))
    val endDay = TimeUnit.MILLISECONDS.toDays(end + timeZone.getOffset(end))
    return (endDay - startDay).toInt()
}
