/*
 * Holds an alert built from the custom payload of an in-app message, with its message id, campaign
 * and creation time supplied by the caller. The companion's from reads the payload, AlertType maps
 * the payload's alertType string to a constant, and isExpired compares the expiry with a time the
 * caller passes.
 */
package com.brironex.data

import com.brironex.data.utils.CalendarUtils
import com.brironex.data.utils.optStringOrNull
import java.util.Calendar
import java.util.TimeZone
import org.json.JSONObject

/** An Iterable in-app message meant for the Alert Hub. */
data class TransactionalMessage(
    val iterableMessageId: String,
    val campaignId: Int?,
    val title: String?,
    val body: String,
    val imageUrl: String?,
    val ctaUrl: String?,
    val alertType: AlertType,
    val rewardsTierId: Int?,
    val createdAt: Calendar,
    val expiresAt: Calendar?,
) {
    /**
     * A message without expiresAt never expires, and one expiring exactly at now is not yet
     * expired, since before is strict.
     */
    fun isExpired(now: Calendar): Boolean = expiresAt?.before(now) == true

    enum class AlertType(val rawValue: String) {
        INVITE_PROMPT("invite_prompt"),
        INVITE_EXPIRED("invite_expired"),
        INVITE_ACCEPTED("invite_accepted"),
        TRANSFER_ACCEPTED("transfer_accepted"),
        TRANSFER_EXPIRED("transfer_expired"),
        RELIST_SUCCESS_RESOLD("relist_success_resold"),
        RELIST_RECLAIM("relist_reclaim"),
        RELIST_SUCCESS_RELIST("relist_success_relist"),
        SHOWSCORE("showscore"),
        SHOW_CANCELLATION("show_cancellation"),
        CAST_CHANGE("cast_change"),
        UPCOMING_SHOW("upcoming_show"),
        MANUAL_BLAST("manual_blast"),
        GENERIC("generic");

        /**
         * Matching ignores case, so "Cast_Change" parses as CAST_CHANGE.
         */
        companion object {
            /** Unknown or missing values fall back to [GENERIC]. */
            fun parse(raw: String?) = entries.firstOrNull { it.rawValue.equals(raw, true) } ?: GENERIC
        }
    }

    companion object {
        /** Builds a message from the custom payload of an in-app message. */
        fun from(messageId: String, campaignId: Int?, payload: JSONObject?, createdAt: Calendar): TransactionalMessage {
            // A null payload becomes an empty object, which gives an empty body, the GENERIC type
            // and null for every other payload field.
            val p = payload ?: JSONObject()
            // rewardsTierId is null for a missing key or JSON null. expiresAt is parsed in the
            // device's default time zone, not a show's.
            return TransactionalMessage(
                messageId,
                campaignId,
                p.optStringOrNull("title"),
                p.optString("body", ""),
                p.optStringOrNull("imageUrl"),
                p.optStringOrNull("ctaUrl"),
                AlertType.parse(p.optStringOrNull("alertType")),
                if (p.isNull("rewardsTierId")) null else p.optInt("rewardsTierId"),
                createdAt,
                p.optStringOrNull("expiresAt")?.let { CalendarUtils.convertToCalendar(it, TimeZone.getDefault(), false) },
            )
        }
    }
}
