package com.brironex.ui.utils

import android.content.Context
import android.text.format.DateFormat
import android.text.format.DateUtils
import com.brironex.BriroNex.R
import com.brironex.BriroNex.interfaces.StringResolver
import com.brironex.data.DateNoTime
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Dates and times as the screens show them, each in the zone of the Calendar given. */
object CalendarUtils {

    /** The locale's best pattern for a skeleton such as "MMM d". */
    @JvmStatic
    fun getPattern(skeleton: String): String = DateFormat.getBestDateTimePattern(Locale.getDefault(), skeleton)

    private fun format(date: Calendar, skeleton: String, locale: Locale = Locale.getDefault()) =
        SimpleDateFormat(DateFormat.getBestDateTimePattern(locale, skeleton), locale)
            .apply { timeZone = date.timeZone }.format(date.time)

    /** A day's name alone: the locale's pattern uses the stand-alone 'c', which Android's own formatter reads. */
    private fun dayName(date: Calendar, skeleton: String) = DateFormat.format(getPattern(skeleton), date).toString()

    private fun dayMonth(shortDay: Boolean, shortMonth: Boolean) =
        (if (shortDay) "EEE" else "EEEE") + (if (shortMonth) "MMMd" else "MMMMd")

    @JvmStatic
    fun getTimeString(context: Context, date: Calendar): String =
        format(date, if (DateFormat.is24HourFormat(context)) "Hmm" else "hmma")

    /** "Mon, Jan 5, 7:30 PM" (short names) or "Monday, January 5, 7:30 PM". */
    @JvmStatic
    @JvmOverloads
    fun getDateTimeString(context: Context, date: Calendar, locale: Locale, useShortDayName: Boolean, useShortMonthName: Boolean = useShortDayName): String =
        format(date, dayMonth(useShortDayName, useShortMonthName) + if (DateFormat.is24HourFormat(context)) "Hmm" else "hmma", locale)

    @JvmStatic
    @JvmOverloads
    fun getDateAndYearString(date: Calendar, useShortDayName: Boolean, useShortMonthName: Boolean = useShortDayName, shortYear: Boolean = false): String =
        format(date, dayMonth(useShortDayName, useShortMonthName) + if (shortYear) "yy" else "yyyy")

    /** Both days and the second one's year, e.g. "Mon, Jan 5 & Tue, Jan 6, 2026". */
    @JvmStatic
    fun getTwoDatesAndYearString(first: Calendar, second: Calendar, useShortNames: Boolean): String =
        format(first, dayMonth(useShortNames, useShortNames)) + " & " + getDateAndYearString(second, useShortNames)

    /** The month in words ("January 5") or in digits ("1/5"). */
    @JvmStatic
    fun getDateString(date: Calendar, useWords: Boolean): String = format(date, if (useWords) "MMMMd" else "Md")

    @JvmStatic
    fun getDateString(date: Date, timeZone: TimeZone, useWords: Boolean): String =
        getDateString(Calendar.getInstance(timeZone).apply { time = date }, useWords)

    @JvmStatic
    fun getDayDateString(date: Calendar, useShortNames: Boolean): String = format(date, dayMonth(useShortNames, useShortNames))

    /** Like getDayDateString, with the day's name replaced by "Today" for today. */
    @JvmStatic
    fun getDayDateWithTodayString(date: DateNoTime, useShortDayName: Boolean, useShortMonthName: Boolean): String {
        val calendar = date.calendar
        if (!DateUtils.isToday(calendar.timeInMillis)) return format(calendar, dayMonth(useShortDayName, useShortMonthName))
        val today = DateUtils.getRelativeTimeSpanString(calendar.timeInMillis, System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS)
        return "$today, " + format(calendar, if (useShortMonthName) "MMMd" else "MMMMd")
    }

    @JvmStatic
    fun formatShortPrettyDateWithoutYear(date: Date): String = format(Calendar.getInstance().apply { time = date }, "MMMd")

    /** "Monday", in capitals when asked. */
    @JvmStatic
    fun getDayLongString(date: Calendar, allCaps: Boolean): String =
        dayName(date, "EEEE").let { if (allCaps) it.uppercase(Locale.getDefault()) else it }

    @JvmStatic
    fun getDayLongString(date: DateNoTime, allCaps: Boolean): String = getDayLongString(date.calendar, allCaps)

    private fun weekday(dayOfWeek: Int, skeleton: String) =
        dayName(Calendar.getInstance().apply { set(Calendar.DAY_OF_WEEK, dayOfWeek) }, skeleton)

    /** The first letter of the day's name, for a Calendar.DAY_OF_WEEK value. */
    @JvmStatic
    fun getDayShortString(dayOfWeek: Int): String = weekday(dayOfWeek, "EEEEE")

    /** "Mon" for a Calendar.DAY_OF_WEEK value, in capitals when asked. */
    @JvmStatic
    fun getDayMedString(dayOfWeek: Int, allCaps: Boolean): String =
        weekday(dayOfWeek, "EEE").let { if (allCaps) it.uppercase(Locale.getDefault()) else it }

    /** "Today", "Tomorrow", the day's name within the coming week, else the date ("Jan 5"). */
    @JvmStatic
    fun getDayOfWeekOrDateString(stringResolver: StringResolver, date: DateNoTime): String {
        val calendar = date.calendar
        val today = DateNoTime(Calendar.getInstance(calendar.timeZone)).calendar
        return when {
            areSameDay(calendar, today) -> stringResolver.getString(R.string.today)
            areConsecutiveDays(today, calendar) -> stringResolver.getString(R.string.tomorrow)
            calendar.after(today) && calendar.before(getXDaysAhead(today, 7)) -> dayName(calendar, "EEEE")
            else -> format(calendar, "MMMd")
        }
    }

    /** The day a month view asks for: day of month (may run past the month's end), month, year. */
    @JvmStatic
    fun getActualDay(dayOfMonth: Int, month: Int, year: Int): Calendar =
        Calendar.getInstance().apply { clear(); set(year, month, dayOfMonth) }

    @JvmStatic
    fun getXDaysAhead(date: Calendar, days: Int): Calendar = (date.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, days) }

    @JvmStatic
    fun areSameDay(first: Calendar, second: Calendar): Boolean =
        first[Calendar.YEAR] == second[Calendar.YEAR] && first[Calendar.DAY_OF_YEAR] == second[Calendar.DAY_OF_YEAR]

    /** Whether second falls on the day after first. */
    @JvmStatic
    fun areConsecutiveDays(first: Calendar, second: Calendar): Boolean = areSameDay(getXDaysAhead(first, 1), second)

    @JvmStatic
    fun getClockMinutes(milliseconds: Long): Long = milliseconds / 60_000

    @JvmStatic
    fun getClockSeconds(milliseconds: Long): Long = milliseconds / 1000 % 60
}
