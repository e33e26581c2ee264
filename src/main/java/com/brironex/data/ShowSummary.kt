/*
 * Holds the summary of a show that cards and lists render, built either from a JSON object or from
 * the wider set of show values given to the second secondary constructor, which keeps only the
 * fields declared here. The primary constructor's defaults (location -1, empty poster URL, nulls
 * and false flags) fill whatever a caller or the JSON leaves out. The companion's from turns a
 * JSON array into a list by running the JSON constructor on its elements. getAnalyticsProperties
 * tags analytics events with the show's id and name.
 */
package com.brironex.data

import com.brironex.data.hold.AdmissionType
import com.brironex.data.ticket.TicketsInfo
import com.brironex.data.utils.optStringOrNull
import com.brironex.data.utils.toTypeList
import com.brironex.data.utils.toTypeOrNull
import com.segment.analytics.Properties
import org.json.JSONArray
import org.json.JSONObject

/**
 * The part of a show that lists, search and heroes show.
 */
data class ShowSummary(
    val name: String,
    val displayName: String,
    val id: Int,
    val locationId: Int = -1,
    val posterImageUrl: String = "",
    val productType: String? = null,
    val rating: Double? = null,
    val fiveStarScore: Double? = null,
    val lowPriceForRegularTickets: Price? = null,
    val lowPriceForLotteryTickets: Price? = null,
    val lowPriceForRushTickets: Price? = null,
    val savingsMessage: String? = null,
    val shouldShowPromotionsOnCards: Boolean = false,
    val promotion: Promotion? = null,
    val instigator: String? = null,
    val netRevExcludingMediaSortPosition: Int? = null,
    val isLotteryActive: Boolean = false,
    val isRushActive: Boolean = false,
    val reward: Reward? = null
) : AnalyticsClass {
    /**
     * JvmOverloads gives Java callers constructors taking just the label, the label and
     * description, or all three. The JSON constructor below fills only the label, so parsed
     * summaries have an empty description and a null voucher message.
     */
    data class Promotion @JvmOverloads constructor(val label: String, val description: String = "", val voucherRestrictionsMessage: String? = null)

    override fun getAnalyticsProperties(): Properties = propertiesOf("show_id" to id, "show_name" to name)

    /**
     * name and id are required: getString and getInt throw JSONException without them, and
     * displayName falls back to name. optDouble yields NaN for an absent or non-numeric value,
     * which takeUnless turns into null. isNull is true for a missing key and for JSON null, so the
     * sort position is null in both cases. For example, {"name":"Hamlet","id":5} gives displayName
     * "Hamlet", locationId -1, rating null and both active flags false.
     */
    constructor(json: JSONObject) : this(
        json.getString("name"),
        json.optString("displayName", json.getString("name")),
        json.getInt("id"),
        json.optInt("locationId", -1),
        json.optString("posterImageUrl", ""),
        json.optStringOrNull("productType"),
        json.optDouble("rating").takeUnless { it.isNaN() },
        json.optDouble("fiveStarScore").takeUnless { it.isNaN() },
        json.toTypeOrNull("lowPriceForRegularTickets") { Price(it) },
        json.toTypeOrNull("lowPriceForLotteryTickets") { Price(it) },
        json.toTypeOrNull("lowPriceForRushTickets") { Price(it) },
        json.optStringOrNull("savingsMessage"),
        json.optBoolean("shouldShowPromotionsOnCards", false),
        json.toTypeOrNull("promotion") { Promotion(it.optString("label", "")) },
        json.optStringOrNull("instigator"),
        if (json.isNull("netRevExcludingMediaSortPosition")) null else json.getInt("netRevExcludingMediaSortPosition"),
        json.optBoolean("isLotteryActive", false),
        json.optBoolean("isRushActive", false),
        json.toTypeOrNull("reward") { Reward(it) }
    )

    /**
     * The form Show.toShowSummary calls. Its hero texts, rating count, admission type, category and
     * position have no field here: nothing reads them from a summary.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(
        name: String, showName: String, showUUID: Int, showLocationUUID: Int, lowPriceForRegularTickets: TicketsInfo?,
        imageUrl: String, rating: Float, rushHeroTextAvailabilityTom: String?, lotteryHeroText: String?, ratingCount: Int,
        promotion: Promotion?, shouldShowPromotionsOnCards: Boolean, productType: String?, admissionType: AdmissionType?,
        hasLottery: Boolean, hasRush: Boolean, category: String?, originalPosition: Int?,
    ) : this(
        name = name, displayName = showName, id = showUUID, locationId = showLocationUUID, posterImageUrl = imageUrl,
        productType = productType, rating = rating.toDouble(), lowPriceForRegularTickets = lowPriceForRegularTickets?.lowestPrice,
        shouldShowPromotionsOnCards = shouldShowPromotionsOnCards, promotion = promotion, isLotteryActive = hasLottery, isRushActive = hasRush,
    )

    companion object {
        // JvmStatic lets Java call ShowSummary.from(array) directly rather than through Companion.
        @JvmStatic
        fun from(array: JSONArray): List<ShowSummary> = array.toTypeList { ShowSummary(it) }
    }
}
