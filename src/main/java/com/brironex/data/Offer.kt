/*
 * Holds one seat offer for a show and location, with a price and a mutable viewed flag.
 */
package com.brironex.data

import com.brironex.data.utils.getStringOrNull
import org.json.JSONObject

class Offer(val id: Int,
            val type: OfferType?,
            val status: OfferStatus?,
            val showId: Int,
            val locationId: Int,
            val numSeats: Int,
            val price: Price,
            val message: String,
            val details: String,
            var hasBeenViewed: Boolean) {

    /**
     * Missing id, showId, locationId, numSeats, price or hasBeenViewed makes the JSON getters
     * throw. Unknown type and status strings depend on fromString, and absent messages become
     * empty strings.
     */
    constructor(json: JSONObject) : this(json.getInt("id"),
            OfferType.fromString(json.getStringOrNull("offerType")),
            OfferStatus.fromString(json.getStringOrNull("status")),
            json.getInt("showId"),
            json.getInt("locationId"),
            json.getInt("numSeats"),
            Price(json.getJSONObject("price")),
            json.getStringOrNull("promoMessage") ?: "",
            json.getStringOrNull("detailsMessage") ?: "",
            json.getBoolean("hasBeenViewed"))
}
