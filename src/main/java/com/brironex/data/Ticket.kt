/*
 * Models one ticket of an order and builds it from JSON, where every field is optional. Seat
 * details and door come through as null strings when absent, and the nested barcode, prices,
 * invite and doors-open objects each go through their own constructors.
 */
package com.brironex.data

import com.brironex.data.utils.optStringOrNull
import com.brironex.data.utils.toTypeOrNull
import org.json.JSONObject

/**
 * One ticket of an order: its seat and, once issued, its barcode.
 */
data class Ticket(
    val displayName: String?,
    val sectionName: String?,
    val rowName: String?,
    val seatName: String?,
    val door: String?,
    val barcode: Barcode?,
    val id: Int = 0,
    val ticketType: TicketType = TicketType.REGULAR,
    val redemptionStatus: RedemptionStatus = RedemptionStatus.NOT_TRACKED,
    val salePrice: Price? = null,
    val salesTaxAmount: Price? = null,
    val totalFees: Price? = null,
    val faceValue: Price? = null,
    val invite: TicketInvite? = null,
    val doorsOpen: DoorsOpen? = null,
) {
    /**
     * optInt gives 0 for a missing id, the same as the default. TicketType.parse matches the name
     * ignoring case and falls back to REGULAR, so "rush" becomes RUSH, while a missing or unknown
     * value reads as REGULAR.
     */
    constructor(json: JSONObject) : this(
        json.optStringOrNull("displayName"),
        json.optStringOrNull("sectionName"),
        json.optStringOrNull("rowName"),
        json.optStringOrNull("seatName"),
        json.optStringOrNull("door"),
        json.toTypeOrNull("barcode") { Barcode(it) },
        json.optInt("id"),
        TicketType.parse(json.optStringOrNull("ticketType")),
        RedemptionStatus.parse(json.optStringOrNull("redemptionStatus")),
        json.toTypeOrNull("salePrice") { Price(it) },
        json.toTypeOrNull("salesTaxAmount") { Price(it) },
        json.toTypeOrNull("totalFees") { Price(it) },
        json.toTypeOrNull("faceValue") { Price(it) },
        json.toTypeOrNull("invite") { TicketInvite(it) },
        json.toTypeOrNull("doorsOpen") { DoorsOpen(it) },
    )
}
