/*
 * Holds a customer's rewards balance read from JSON: the available and pending amounts as prices,
 * and an expiry kept both as the raw string and as a calendar.
 */
package com.brironex.data

import com.brironex.data.utils.CalendarUtils
import com.brironex.data.utils.optStringOrNull
import com.brironex.data.utils.toTypeOrNull
import java.util.Calendar
import java.util.TimeZone
import org.json.JSONObject

data class RewardsBalance(
    val availableBalance: Price?,
    val pendingBalance: Price?,
    val expirationDateTimestamp: String?,
    val expirationDate: Calendar?
) {
    /**
     * The expiry string is parsed in the device's default time zone, and both expiry fields stay
     * null when the key is absent.
     */
    constructor(json: JSONObject) : this(
        json.toTypeOrNull("availableBalance") { Price(it) },
        json.toTypeOrNull("pendingBalance") { Price(it) },
        json.optStringOrNull("expirationDate"),
        json.optStringOrNull("expirationDate")?.let { CalendarUtils.convertNoTimeTimeStampToCalendar(it, TimeZone.getDefault()) }
    )
}
