/*
 * Parses an address from JSON, leaving each field null when it is missing. From those fields it
 * derives a comma-joined display string, an optional map point, and a check for a completely empty
 * address.
 */
package com.brironex.data

import com.brironex.data.utils.optStringOrNull
import com.google.android.gms.maps.model.LatLng
import org.json.JSONObject

data class Address(
    val street: String?,
    val city: String?,
    val state: String?,
    val postalCode: String?,
    val latitude: Double?,
    val longitude: Double?
) {
    /**
     * optDouble returns NaN for a missing or non-numeric key, and takeUnless turns that NaN into
     * null rather than a coordinate.
     */
    constructor(json: JSONObject) : this(
        json.optStringOrNull("street"),
        json.optStringOrNull("city"),
        json.optStringOrNull("state"),
        json.optStringOrNull("postalCode"),
        json.optDouble("latitude").takeUnless { it.isNaN() },
        json.optDouble("longitude").takeUnless { it.isNaN() }
    )
}

/** Street, city, state and postal code joined with commas, skipping the missing ones. */
val Address.formattedAddressString: String
    get() = listOfNotNull(street, city, state, postalCode).joinToString(", ")

/**
 * Null unless both coordinates are present; a latitude on its own gives no point.
 */
val Address.latLng: LatLng?
    get() = if (latitude != null && longitude != null) LatLng(latitude, longitude) else null

val Address.hasAllNullFields: Boolean
    get() = listOf(street, city, state, postalCode, latitude, longitude).all { it == null }
