/*
 * Formats TalsanoLocalDate parts for display, a locale-dependent long form for content
 * descriptions, and a fixed ISO-style string for respondent answers.
 */
package com.talsano.surveys.utils

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

internal object TalsanoLocalDateFormatter {
    fun formatYear(date: TalsanoLocalDate) = date.year.toString()

    /**
     * Pads to two digits, so month 3 becomes "03".
     */
    fun formatMonth(date: TalsanoLocalDate) = date.month.toString().padStart(2, '0')

    fun formatDay(date: TalsanoLocalDate) = date.day.toString().padStart(2, '0')

    /**
     * Uses the device's default locale, so wording and order vary by language.
     */
    fun formatAsContentDescription(date: TalsanoLocalDate): String {
        val spokenDateFormat = DateFormat.getDateInstance(DateFormat.LONG)
        return spokenDateFormat.format(date.toCalendar().timeInMillis)
    }

    /**
     * Locale.US keeps the digits ASCII whatever the device locale.
     */
    fun formatAsRespondentDate(date: TalsanoLocalDate): String {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        return dateFormat.format(date.toCalendar().timeInMillis)
    }
}
