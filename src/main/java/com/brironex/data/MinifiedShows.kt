/*
 * Parses a show with its showtimes, their sections and each section's seat blocks from JSON, every
 * level built by its own constructor from a JSON array. Only the show's id and name are required;
 * getInt and getString throw JSONException without them.
 */
package com.brironex.data

import com.brironex.data.utils.optStringOrNull
import com.brironex.data.utils.toTypeList
import com.brironex.data.utils.toTypeOrNull
import org.json.JSONObject

/** A show with only its discounted seat blocks, by showtime and section (exclusive deals). */
data class MinifiedShow(
    val id: Int,
    val name: String,
    val locationId: Int?,
    val posterMediaUrl: String?,
    val productType: String?,
    val showtimes: List<MinifiedShow.Showtime>
) {
    constructor(json: JSONObject) : this(
        json.getInt("id"),
        json.getString("name"),
        if (json.has("locationId")) json.getInt("locationId") else null,
        json.optStringOrNull("posterMediaUrl"),
        json.optStringOrNull("productType"),
        json.optJSONArray("showtimes").toTypeList { Showtime(it) }
    )

    data class Showtime(val id: Int, val date: String?, val sections: List<Section>) {
        constructor(json: JSONObject) : this(json.optInt("id"), json.optStringOrNull("date"), json.optJSONArray("sections").toTypeList { Section(it) })
    }

    data class Section(val name: String?, val seatBlocks: List<SeatBlock>) {
        constructor(json: JSONObject) : this(json.optStringOrNull("name"), json.optJSONArray("seatBlocks").toTypeList { SeatBlock(it) })
    }

    data class SeatBlock(val seats: List<String>, val discountPercentage: Int?, val salePrice: Price?) {
        constructor(json: JSONObject) : this(
            json.optJSONArray("seats").let { a -> (0 until (a?.length() ?: 0)).map { a!!.getString(it) } },
            if (json.has("discountPercentage")) json.getInt("discountPercentage") else null,
            json.toTypeOrNull("salePrice") { Price(it) }
        )
    }
}
