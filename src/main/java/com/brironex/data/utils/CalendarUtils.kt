/*
 * Parses timestamp strings into `Date` and `Calendar` values. It uses per-thread
 * `SimpleDateFormat` instances, because one such instance cannot be shared across threads. String
 * inputs go through `convertToDate` or `convertContentfulTimeStampToDate` to get an instant, then
 * through `convertToCalendar(Date, TimeZone)`, which applies the caller's zone only to the
 * returned `Calendar`. The full timestamp formats parse in GMT, and the offset inside the string
 * fixes the instant. Parse failures surface as `ParseException` to the caller.
 */
package com.brironex.data.utils

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import timber.log.Timber

object CalendarUtils {

    /**
     * Builds nothing at call time: each thread that calls `get()` lazily receives its own
     * `SimpleDateFormat` from `initialValue`, with the default locale and the GMT zone.
     */
    fun threadLocalFormat(pattern: String): ThreadLocal<DateFormat> =
        object : ThreadLocal<DateFormat>() {
            override fun initialValue(): SimpleDateFormat =
                SimpleDateFormat(pattern, Locale.getDefault()).apply {
                    timeZone = TimeZone.getTimeZone("GMT")
                }
        }

    // Tried in order; the first pattern that parses the timestamp wins
    @JvmField
    val platformDateFormats: List<ThreadLocal<DateFormat>> = listOf(
        threadLocalFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX"),
        threadLocalFormat("yyyy-MM-dd'T'HH:mm:ssXXX"),
        threadLocalFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"),
        threadLocalFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ"),
        threadLocalFormat("yyyy-MM-dd'T'HH:mmXXX"),
        threadLocalFormat("yyyy-MM-dd'T'HH:mmZZZZZ"),
    )

    // Minute-precision format used for Contentful timestamps
    @JvmField
    val contentfulDateFormat: ThreadLocal<DateFormat> = object : ThreadLocal<DateFormat>() {
        // This is the same pattern as the last entry of `platformDateFormats`, but it is the only
        // pattern tried, so it accepts no seconds or fractional seconds.
        override fun initialValue():SimpleDateFormat {
            return SimpleDateFormat("yyyy-MM-dd'T'HH:mmZZZZZ", Locale.getDefault()).apply {
                timeZone = TimeZone.getTimeZone("GMT")
            }
        }
    }

    /**
     * Each call returns a new `ThreadLocal`, so an instance is cached per thread only for as long
     * as the caller keeps the returned object. A date such as "2024-03-05" parses as midnight in
     * the given zone, not in GMT.
     */
    fun dateNoTimeFormat(timeZone: TimeZone): ThreadLocal<DateFormat> = object : ThreadLocal<DateFormat>() {
        override fun initialValue(): SimpleDateFormat {
            return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).apply {
                this.timeZone = timeZone
            }
        }
    }

    /**
     * The flag picks exactly one parser with no fallback between them. A failure from the chosen
     * parser propagates as `ParseException`.
     */
    @JvmStatic
    @Throws(ParseException::class)
    fun convertToCalendar(timestamp: String, timeZone: TimeZone, useContentfulFormat: Boolean): Calendar {
        // most timestamp formats handled by convertToDate
        // only a few Contentful timestamp formats handled by convertContentfulTimeStampToDate
        val timeStampDate = if (useContentfulFormat) convertContentfulTimeStampToDate(timestamp) else convertToDate(timestamp)

        return convertToCalendar(timeStampDate, timeZone)
    }

    @JvmStatic
    @Throws(ParseException::class)
    fun convertToCalendar(timestamp: String, timeOffset: Long, timeZone: TimeZone): Calendar {
        val timeStampDate = convertToDate(timestamp)
        // `timeOffset` is added in milliseconds to the parsed instant. For example,
        // "2020-01-01T00:00:00Z" with 3600000 gives 01:00 GMT.
        val timeWithOffset = timeStampDate.time + timeOffset

        return convertToCalendar(Date(timeWithOffset), timeZone)
    }

    @JvmStatic
    fun convertToCalendar(date: Date, timeZone: TimeZone): Calendar {
        // The instant is unchanged. The zone only decides what `get(HOUR_OF_DAY)` and similar
        // fields report.
        val calendar = Calendar.getInstance(timeZone)
        calendar.time = date

        return calendar
    }

    @JvmStatic
    fun convertToCalendar(epochSeconds: Long, timeZone: TimeZone): Calendar {
        val calendar = Calendar.getInstance(timeZone)
        // Seconds become milliseconds here. For example, 1600000000 becomes 1600000000000.
        calendar.timeInMillis = epochSeconds * 1000

        return calendar
    }

    @JvmStatic
    @Throws(ParseException::class)
    fun convertNoTimeTimeStampToCalendar(timestamp: String, timezone: TimeZone): Calendar {
        // The same zone is used both to parse the date and for the `Calendar`, so the day fields
        // read back match the string.
        val calendar = convertToCalendar(dateNoTimeFormat(timezone).get()!!.parse(timestamp), timezone)
        return calendar
    }

    @JvmStatic
    @Throws(ParseException::class)
    fun convertToDate(timestamp: String): Date {
        // A trailing "Z" is rewritten first, because the patterns below expect a numeric offset.
        val validTimeStamp = convertToValidTimeStamp(timestamp)

        var lastException: ParseException? = null
        // Patterns are tried in list order and the first successful parse returns at once. Each
        // failure overwrites `lastException`, so only the final pattern's error is kept.
        for (local in platformDateFormats) {
            try {
                return local.get()!!.parse(validTimeStamp)
            } catch (e: ParseException) {
                lastException = e
            }
        }
        Timber.w(lastException, "convertToDate: no pattern matched '%s'", validTimeStamp)
        // `lastException` is null only when the list is empty, and then a fresh `ParseException`
        // at offset 0 is thrown.
        throw lastException ?: ParseException("Empty pattern list", 0)
    }

    @JvmStatic
    fun convertToValidTimeStamp(timestamp: String): String {
        // Fix Timezone - too many flavours exist - just assume GMT
        if (timestamp.endsWith("Z")) {
            // `replace` substitutes every "Z" in the string, not just the last character. For
            // example, "2020-01-01T10:00:00Z" becomes "2020-01-01T10:00:00+00:00".
            return timestamp.replace("Z", "+00:00")
        }

        return timestamp
    }

    @JvmStatic
    @Throws(ParseException::class)
    fun convertContentfulTimeStampToDate(timestamp: String): Date {
        // No "Z" normalisation or fallback pattern is applied here, unlike `convertToDate`.
        return contentfulDateFormat.get()!!.parse(timestamp)
    }

    /** Weeks that the span from start to end touches, counting from start: same week gives 1. */
    @JvmStatic
    fun getWeeksBetween(start: Calendar, end: Calendar): Int =
        (java.util.concurrent.TimeUnit.MILLISECONDS.toDays(end.timeInMillis - start.timeInMillis) / 7).toInt() + 1

    /** Calendar months from start's to end's, both counted: Jan to Mar gives 3. */
    @JvmStatic
    fun getMonthsBetween(start: Calendar, end: Calendar): Int =
        (end.get(Calendar.YEAR) - start.get(Calendar.YEAR)) * 12 + end.get(Calendar.MONTH) - start.get(Calendar.MONTH) + 1
}
