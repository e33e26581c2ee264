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
    val barcode: Barcode?
) {
    constructor(json: JSONObject) : this(
        json.optStringOrNull("displayName"),
        json.optStringOrNull("sectionName"),
        json.optStringOrNull("rowName"),
        json.optStringOrNull("seatName"),
        json.optStringOrNull("door"),
        json.toTypeOrNull("barcode") { Barcode(it) }
    )
}
