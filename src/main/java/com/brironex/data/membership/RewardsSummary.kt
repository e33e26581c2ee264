/*
 * Parses the rewards summary: the current tier, the purchase counts and the unlock messages. Each
 * unlock message is keyed by the ticket count read from its JSON key.
 */
package com.brironex.data.membership

import com.brironex.data.utils.getComposeColor
import com.brironex.data.utils.getComposeGradient
import com.brironex.data.utils.getStringList
import com.brironex.data.utils.optStringOrNull
import org.json.JSONObject

/** The signed-in customer's place in the rewards programme. */
class RewardsSummary(json: JSONObject) {
    /**
     * getJSONObject throws JSONException when "currentTier" is missing, so a summary can't be
     * built without it.
     */
    val currentTier = RewardsTier(json.getJSONObject("currentTier"))
    val numTicketsPurchased = json.optInt("numTicketsPurchased", 0)
    val lotteryMultiplier = json.optInt("lotteryMultiplier", 0)
    val rewardsBenefitPercentageDiscount = json.optStringOrNull("rewardsBenefitPercentageDiscount")
    /**
     * Null when the object is absent.
     */
    val unlockMessagesByNumTickets = json.optJSONObject("unlockMessagesByNumTickets")?.let { RewardsUnlockMessages(it) }
}

/** Tier messages keyed by the number of tickets an order needs to show them. */
class RewardsUnlockMessages(json: JSONObject) {
    /**
     * Each key is parsed with toInt, so {"3": {...}} maps 3 to its message. A non-numeric key
     * throws NumberFormatException.
     */
    val unlockMessages: Map<Int, RewardsUnlockMessage> =
        json.keys().asSequence().associate { it.toInt() to RewardsUnlockMessage(json.getJSONObject(it)) }
}

class RewardsUnlockMessage(json: JSONObject) {
    /**
     * name and color use getString, which throws when either is missing. The two post-purchase
     * messages may be null.
     */
    val name: String = json.getString("name")
    val color: String = json.getString("color")
    val gradientColors = json.getStringList("gradientColors")
    val postPurchaseMessage1 = json.optStringOrNull("postPurchaseMessage1")
    val postPurchaseMessage2 = json.optStringOrNull("postPurchaseMessage2")
}

/**
 * Hands the raw color string to getComposeColor.
 */
fun RewardsUnlockMessage.tierColor() = color.getComposeColor()

fun RewardsUnlockMessage.gradient() = gradientColors.getComposeGradient()
