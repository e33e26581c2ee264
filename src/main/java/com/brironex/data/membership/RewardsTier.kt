/*
 * Describes one rewards tier and its ticket range. The tier is built from JSON, and colorInt turns
 * its color string into an Android color int.
 */
package com.brironex.data.membership

import android.graphics.Color
import com.brironex.data.utils.getStringList
import com.brironex.data.utils.parseColorFromString
import org.json.JSONObject

data class RewardsTier(
    val id: Int,
    val name: String,
    val colorString: String,
    val gradientColorStringsList: List<String>,
    val minTicketsPurchased: Int,
    val maxTicketsPurchased: Int?
) {
    /**
     * id, name and color are required. A missing minimum gives 0, and a missing or JSON-null
     * maximum gives null.
     */
    constructor(json: JSONObject) : this(
        json.getInt("id"),
        json.getString("name"),
        json.getString("color"),
        json.getStringList("gradientColors"),
        json.optInt("minTicketsPurchased", 0),
        if (json.isNull("maxTicketsPurchased")) null else json.getInt("maxTicketsPurchased")
    )
}

/**
 * Passes Color.BLACK to parseColorFromString as the fallback.
 */
fun RewardsTier.colorInt(): Int = parseColorFromString(colorString, Color.BLACK)
