/*
 * Adds null-aware readers to org.json objects and arrays. They separate an explicit JSON null,
 * which yields null, from an absent key: the get variants throw `JSONException` for an absent key,
 * while the opt variants return a fallback. Timestamp, epoch and colour fields are converted
 * through `CalendarUtils` and Android's `Color.parseColor`. List and date helpers log bad entries
 * through Timber and skip them or return null instead of failing.
 */
package com.brironex.data.utils

import android.graphics.Color

import java.text.ParseException
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

/**
 * A null array gives an empty list. An element that is not an object, or whose conversion throws,
 * is logged and skipped, so [ {..}, 5, {..} ] yields two items.
 */
fun <T> JSONArray?.toTypeList(forEachAction: (JSONObject) -> T): List<T> {
    if (this == null) return emptyList()

    val typeList = mutableListOf<T>()
    for (i in 0 until this.length()) {
        try {
            // skip entries that fail to convert instead of failing the whole list
            val jsonObject = this.getJSONObject(i)
            typeList.add(forEachAction(jsonObject))
        } catch (e: Exception) {
            Timber.w(e)
        }
    }
    return typeList
}

fun <T> JSONObject.toTypeOrNull(key: String, action: (JSONObject) -> T): T? {
    // `isNull` is true both for a missing key and for a JSON null, so both give null. A present
    // non-object value makes `getJSONObject` throw.
    return if (this.isNull(key)) null
    else action(this.getJSONObject(key))
}

fun JSONObject.getStringOrNull(key: String): String? {
    // An explicit null gives null. A missing key falls through to `getString`, which throws
    // `JSONException`.
    return if (this.has(key) && this.isNull(key)) null else getString(key)
}

fun JSONObject.optStringOrNull(key: String, fallback: String? = null): String? {
    return when {
        // Explicit null is checked first, so a present null never returns the fallback.
        has(key) && isNull(key) -> null
        !has(key) -> fallback
        else -> optString(key, fallback)
    }
}

fun JSONObject.getDoubleOrNull(key: String): Double? {
    return if (this.has(key) && this.isNull(key)) null else getDouble(key)
}

/**
 * The fallback defaults to -1.0. It is returned for a missing key and, through `optDouble`, for a
 * present value that cannot be read as a number.
 */
fun JSONObject.optDoubleOrNull(key: String, fallback: Double = -1.0): Double? {
    return when {
        has(key) && isNull(key) -> null
        !has(key) -> fallback
        else -> optDouble(key, fallback)
    }
}

fun JSONObject.getIntOrNull(key: String): Int? {
    return if (this.has(key) && this.isNull(key)) null else getInt(key)
}

fun JSONObject.optIntOrNull(key: String, fallback: Int = -1): Int? {
    return when {
        has(key) && isNull(key) -> null
        !has(key) -> fallback
        else -> optInt(key, fallback)
    }
}

fun JSONObject.getBooleanOrNull(key: String): Boolean? {
    return if (this.has(key) && this.isNull(key)) null else getBoolean(key)
}

fun JSONObject.optBooleanOrNull(key: String, fallback: Boolean = false): Boolean? {
    return when {
        has(key) && isNull(key) -> null
        !has(key) -> fallback
        else -> optBoolean(key, fallback)
    }
}

/**
 * Unlike the other opt variants, a present non-numeric value reaches `getLong` and throws
 * `JSONException` instead of returning the fallback.
 */
@Throws(JSONException::class)
fun JSONObject.optLongOrNull(key: String, fallback: Long? = null): Long? {
    return when {
        has(key) && isNull(key) -> null
        !has(key) -> fallback
        else -> getLong(key)
    }
}

fun JSONObject.getStringList(key: String): List<String> {
    // A missing key or a non-array value gives an empty list.
    val jsonArray = optJSONArray(key) ?: return listOf()

    return (0 until jsonArray.length()).map {
        jsonArray.getString(it)
    }
}

fun JSONObject.getIntList(key: String): List<Int> {
    val jsonArray = optJSONArray(key) ?: return listOf()

    return (0 until jsonArray.length()).map {
        // Entries that are not integers are logged and dropped, so [1, "x", 3] gives [1, 3].
        try {
            jsonArray.getInt(it)
        } catch (ex: JSONException) {
            Timber.w("Error when converting ${jsonArray.getString(it)} to Int in array $key")
            null
        }
    }.filterNotNull()
}

@Throws(JSONException::class)
fun JSONObject.convertEpochToCalendar(key: String, timeZone: TimeZone): Calendar {
    val epochSeconds = getLong(key)
    return CalendarUtils.convertToCalendar(epochSeconds, timeZone)
}

/**
 * Both a missing key and an explicit null give null without any parse attempt.
 */
fun JSONObject.convertTimestampToCalendarOrNull(key: String, timeZone: TimeZone = TimeZone.getDefault(), useContentfulFormat: Boolean = false): Calendar? {
    return optStringOrNull(key)?.let { timestamp ->
        val preferredFormatCalendar = if (useContentfulFormat) {
            try {
                CalendarUtils.convertToCalendar(timestamp, timeZone, true)
            } catch (e: ParseException) {
                Timber.e(e)
                null
            }
        } else null

        // fall back to the default formats only when the preferred format gave no result
        preferredFormatCalendar ?: try {
            CalendarUtils.convertToCalendar(timestamp, timeZone, false)
        } catch (e: ParseException) {
            Timber.e(e)
            null
        }
    }
}

fun JSONObject.convertToDateOrNull(key: String): Date? {
    return optStringOrNull(key)?.let { CalendarUtils.convertToDate(it) }
}

/**
 * The result is a nullable `Calendar`: null for a missing, null or unparseable value.
 */
fun JSONObject.convertToDateNoTime(key: String, timeZone: TimeZone = TimeZone.getDefault()) = optStringOrNull(key)?.let { timestamp ->
    try {
        CalendarUtils.convertNoTimeTimeStampToCalendar(timestamp, timeZone)
    } catch (e: ParseException) {
        Timber.e(e)
        null
    }
}

fun JSONObject.getColor(key: String, fallback: Int): Int {
    // `isNull` also covers a missing key, so `getStringOrNull` below is never reached for an
    // absent key and cannot throw for it.
    if (isNull(key)) return fallback

    val colorString = getStringOrNull(key) ?: ""
    return parseColorFromString(colorString, fallback)
}

@Throws(JSONException::class)
fun JSONObject.getNestedEntryId(entryKey: String): String? {
    return when {
        // The nested object's "entryId" is read with `optStringOrNull`, so a missing id gives
        // null. A present non-object value at `entryKey` throws.
        isNull(entryKey) -> null
        else -> getJSONObject(entryKey).optStringOrNull("entryId")
    }
}

fun parseColorFromString(colorString: String?, fallback: Int): Int {
    return try {
        // A "#" is prepended only when it is missing. For example, "A05" becomes "#A05", which the
        // next step expands to "#AA0055".
        var parsableColorString = if (colorString?.startsWith("#") == false) "#$colorString" else colorString

        // handle 4 digit hex color, by expanding the short hex code; i.e. these are equivalent #A05 and #AA0055
        if (parsableColorString?.length == 4) {
            parsableColorString = expandShorthandHexColor(parsableColorString)
        }

        // `Color.parseColor` throws `IllegalArgumentException` for an unknown colour string, and
        // that is caught to return `fallback`.
        Color.parseColor(parsableColorString)
    } catch (e: IllegalArgumentException) {
        fallback
    }
}

fun expandShorthandHexColor(shorthand: String): String {
    // Only the exact "#rgb" form is expanded. Every other string is returned unchanged.
    return if (shorthand.length == 4 && shorthand[0] == '#') {
        val r = shorthand[1]
        val g = shorthand[2]
        val b = shorthand[3]
        "#%c%c%c%c%c%c".format(r, r, g, g, b, b)
    } else {
        shorthand
    }
}

/** The first object of the array that matches, or null (also for a null array). */
fun JSONArray?.findFirstOrNull(predicate: (JSONObject) -> Boolean): JSONObject? =
    toTypeList { it }.firstOrNull(predicate)
