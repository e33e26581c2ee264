/*
 * Turns a push bundle, a deep-link Uri or a lottery claim or decline request into one Serializable
 * message. Each path supplies a lookup function, and every property reads its key through it once
 * during construction. Web links also pass their path segments, which supply the location SEO name
 * and the review-modal segment, while app-scheme links pass none. Only title, message and
 * notificationId can change afterwards.
 */
package com.brironex.data

import android.net.Uri
import android.os.Bundle
import com.brironex.data.utils.CalendarUtils
import com.brironex.data.utils.ShowReviewModalUtils
import java.io.Serializable
import java.util.Calendar
import java.util.TimeZone

/**
 * A push message or deep link: what to open (type) and the ids it needs. Values come from the
 * push bundle or from the link's query ("brironex://show?showId=12"); a link's type is its "type"
 * parameter or, for the app scheme, its host.
 */
class NotificationMessage private constructor(val type: NotificationType, get: (String) -> String?,
                                              val fullLink: String?, path: List<String>, query: Map<String, String>?) : Serializable {

    enum class NotificationType {
        DEFAULT, LOCATION, SHOW, SHOW_CALENDAR, SHOW_REVIEW_MODAL, SHOW_GROUP, RUSH, LOTTERY, PROMO, OFFER,
        LOTTERY_WINNER, LOTTERY_DECLINE, SIGN_UP, LOG_IN, ACCOUNT_SETTINGS, PRIVACY_SETTINGS, NOTIFICATION_SETTINGS,
        MY_ORDERS, REFERRAL, MY_LIST, MAP, LINK, TOUR, CATEGORY_PAGE, CREATE_HOLD, MAGIC_LINK, TRANSFER_ORDER,
        ACCEPT_INVITE, COLLECTIONS, AVIOS, ALERT_HUB;

        companion object {
            /** "show-calendar" and "SHOW_CALENDAR" both give SHOW_CALENDAR; anything else gives null. */
            fun fromString(value: String?): NotificationType? =
                values().firstOrNull { it.name.equals(value?.replace('-', '_'), ignoreCase = true) }
        }
    }

    /**
     * Mutable so that clearMessageAndTitle can drop it.
     */
    var title: String? = get("title")
    var message: String? = get("message")
    val source: String? = get("source")
    val url: String? = get("url")
    val pushId: String? = get("pushId")
    /**
     * A missing or non-numeric value such as "abc" gives 0.
     */
    var notificationId: Int = get("notificationId")?.toIntOrNull() ?: 0
    val showId: Long? = get("showId")?.toLongOrNull()
    val showGroupId: Long? = get("showGroupId")?.toLongOrNull()
    val promoId: Long? = get("promoId")?.toLongOrNull()
    val offerId: Long? = get("offerId")?.toLongOrNull()
    val lotteryId: Long? = get("lotteryId")?.toLongOrNull()
    val lotteryEntryId: Long? = get("lotteryEntryId")?.toLongOrNull()
    val orderId: Long? = get("orderId")?.toLongOrNull()
    val tourId: Long? = get("tourId")?.toLongOrNull()
    val locationId: Long? = get("locationId")?.toLongOrNull()
    val alertId: Long? = get("alertId")?.toLongOrNull()
    val locationSeoName: String? = get("location") ?: path.firstOrNull()
    val voucher: String? = get("voucher")
    val code: String? = get("code")
    val holdBodyId: String? = get("holdBodyId")
    /**
     * The result is true only for "true" in any case, and null or any other text gives false.
     */
    val addToWatchlist: Boolean = get("addToWatchlist").toBoolean()
    val modifyOrder: Boolean = get("modifyOrder").toBoolean()
    /**
     * A date that fails to parse becomes null instead of throwing, and it is read in the device's
     * default time zone.
     */
    val selectedDate: Calendar? = get("date")?.let {
        runCatching { CalendarUtils.convertNoTimeTimeStampToCalendar(it, TimeZone.getDefault()) }.getOrNull()
    }
    /**
     * Receives the second path segment and the full query map, and the map is null for pushes and
     * lottery messages.
     */
    val reviewModalParams: ShowReviewModalParams? = ShowReviewModalUtils.createParams(locationSeoName, path.getOrNull(1), query)

    val titleNotEmpty: String get() = title.orEmpty()

    fun clearMessageAndTitle() {
        title = null
        message = null
    }

    /**
     * A title alone does not make the message non-empty, so only a DEFAULT type with no message
     * text counts as empty.
     */
    fun isEmpty() = type == NotificationType.DEFAULT && message.isNullOrEmpty()

    /** A push: the bundle's "type" names what to open. */
    constructor(bundle: Bundle) : this(NotificationType.fromString(bundle.getString("type")) ?: NotificationType.DEFAULT,
        { bundle.get(it)?.toString() }, bundle.getString("url"), emptyList(), null)

    companion object {
        @JvmStatic
        fun getNotificationMessageWithUri(uri: Uri, source: String?): NotificationMessage {
            // Only http and https count as web, and any other scheme is treated as the app's own
            // scheme.
            val web = uri.scheme == "http" || uri.scheme == "https"
            // A parameter with no value is stored as an empty string.
            val query = uri.queryParameterNames.associateWith { uri.getQueryParameter(it) ?: "" }
            val path = if (web) uri.pathSegments else emptyList()
            // The query's "type" is tried first, then the host for non-web links. If neither
            // matches, a showReviewModal parameter gives SHOW_REVIEW_MODAL and anything else gives
            // DEFAULT.
            val type = NotificationType.fromString(query["type"] ?: if (web) null else uri.host)
                ?: if (query.containsKey("showReviewModal")) NotificationType.SHOW_REVIEW_MODAL else NotificationType.DEFAULT
            // A "source" in the query overrides the source argument, and every other key is looked
            // up only in the query.
            return NotificationMessage(type, { if (it == "source") query[it] ?: source else query[it] }, uri.toString(), path, query)
        }

        @JvmStatic
        fun createClaimLotteryMessage(lotteryId: Int) =
            NotificationMessage(NotificationType.LOTTERY_WINNER, { if (it == "lotteryId") lotteryId.toString() else null }, null, emptyList(), null)

        @JvmStatic
        fun createLotteryDeclineMessage(lotteryEntryId: Int) =
            NotificationMessage(NotificationType.LOTTERY_DECLINE, { if (it == "lotteryEntryId") lotteryEntryId.toString() else null }, null, emptyList(), null)
    }
}

/**
 * Narrows this value to an Int, falling back to -1 when it is null.
 */
internal fun Long?.toSafeJavaInt() = this?.toInt() ?: -1
