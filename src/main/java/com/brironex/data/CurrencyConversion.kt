/*
 * Parses a currency conversion from a JSON object. It reads a required id, optional from and to
 * prices built with Price's JSON constructor, and issued and expires timestamps converted to
 * nullable Calendars.
 */
package com.brironex.data

import com.brironex.data.utils.JsonUtils
import com.brironex.data.utils.convertTimestampToCalendarOrNull
import com.brironex.data.utils.toTypeOrNull

import java.util.Calendar

import org.json.JSONException
import org.json.JSONObject

class CurrencyConversion(
    val id: String,
    val fromCurrency: Price?,
    val toCurrency: Price?,
    private val issuedTime: Calendar?,
    private val expiresTime: Calendar?
) {

    /**
     * json.run puts toTypeOrNull in the scope of this JSON object, and each lambda turns a nested
     * object into a Price.
     */
    @Throws(JSONException::class)
    constructor(json: JSONObject) : this(
        JsonUtils.getString(json, "id"),
        json.run { toTypeOrNull("from") { o -> Price(o) } },
        json.run { toTypeOrNull("to") { o -> Price(o) } },
        json.convertTimestampToCalendarOrNull("issued"),
        json.convertTimestampToCalendarOrNull("expires")
    )

}
