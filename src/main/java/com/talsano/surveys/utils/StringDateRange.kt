/*
 * Holds inclusive start and end date strings and tests membership by String comparison, which
 * orders dates correctly only if all strings share one zero-padded format.
 */
package com.talsano.surveys.utils

/**
 * Range of date strings, compared lexicographically.
 */
internal class StringDateRange(val start: String, val end: String) {

    fun contains(date: String) = start <= date && end >= date

    companion object {
        /**
         * Null unless there are exactly two entries and getDateOnlyPart returns non-null for both.
         */
        fun fromIsoDates(dates: List<String>): StringDateRange? {
            if (dates.size != 2) return null
            val start = getDateOnlyPart(dates[0]) ?: return null
            val end = getDateOnlyPart(dates[1]) ?: return null
            return StringDateRange(start, end)
        }
    }
}
