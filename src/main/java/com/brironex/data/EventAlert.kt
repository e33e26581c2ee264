/*
 * Models one alert parsed from a JSON object and maps its raw notification and entity kind strings
 * to enums. The companion's from builds a list of alerts from a JSON array through the JSON
 * constructor, and a kind string that matches no entry becomes UNKNOWN rather than failing.
 */
package com.brironex.data

import com.brironex.data.utils.CalendarUtils
import com.brironex.data.utils.optStringOrNull
import com.brironex.data.utils.toTypeList
import java.util.Calendar
import java.util.TimeZone
import org.json.JSONArray
import org.json.JSONObject

/** A platform alert about a show or collection, shown in the Alert Hub. */
data class EventAlert(
    val id: Int,
    val message: String,
    val imageUrl: String?,
    val dateCreated: Calendar,
    val isExpired: Boolean,
    val notificationType: NotificationType,
    val entityType: EntityType,
    val rawEntityId: String?,
) {
    /** The entity id as a number (show ids); null when it is not numeric. */
    val entityId: Int? get() = rawEntityId?.toIntOrNull()

    enum class NotificationType(val rawValue: String) {
        PRICE_DROP("price_drop"),
        CLOSING_SOON("closing_soon"),
        CAST_UPDATE("cast_update"),
        ACCESS_PROGRAM("access_program"),
        PROMOTION("promotion"),
        BREAKING_NEWS("breaking_news"),
        SHOW_ADDED_TO_COLLECTION("show_added_to_collection"),
        UNKNOWN("unknown");

        companion object {
            /**
             * Matches rawValue ignoring case, so "PRICE_DROP" gives PRICE_DROP; null or an
             * unmatched string gives UNKNOWN.
             */
            fun parse(raw: String?) = entries.firstOrNull { it.rawValue.equals(raw, true) } ?: UNKNOWN
        }
    }

    enum class EntityType(val rawValue: String) {
        SHOW("show"),
        COLLECTION("collection"),
        UNKNOWN("unknown");

        companion object {
            fun parse(raw: String?) = entries.firstOrNull { it.rawValue.equals(raw, true) } ?: UNKNOWN
        }
    }

    /**
     * id and dateCreated are required and throw JSONException when absent; dateCreated is
     * converted in the device's default time zone, and message falls back to an empty string.
     */
    constructor(json: JSONObject) : this(
        json.getInt("id"),
        json.optString("message", ""),
        json.optStringOrNull("imageUrl"),
        CalendarUtils.convertToCalendar(json.getString("dateCreated"), TimeZone.getDefault(), false),
        json.optBoolean("isExpired", false),
        NotificationType.parse(json.optStringOrNull("notificationType")),
        EntityType.parse(json.optStringOrNull("entityType")),
        json.optStringOrNull("entityId"),
    )

    companion object {
        // Lets Java call EventAlert.from(array) without going through Companion.
        @JvmStatic
        fun from(array: JSONArray): List<EventAlert> = array.toTypeList { EventAlert(it) }
    }
}
