/*
 * Copies postal code, city, region, country and coordinates from the response's data object into a
 * CloudfrontLocationInfo. It also builds an Android Location under the "network" provider name
 * when both coordinates are present. Both results sit in privately set properties that stay null
 * until parseSuccess runs.
 */
package com.brironex.server.api.response.parser.content

import android.location.Location
import com.brironex.BriroNex.manager.locations.CloudfrontLocationInfo
import com.brironex.data.utils.optStringOrNull
import com.brironex.server.api.response.parser.ApiResponseParserBase
import org.json.JSONObject

/**
 * The network's guess of the device's place; viewerGeolocation is null when it has no coordinates.
 */
class ApiGeolocationParser : ApiResponseParserBase() {
    var cloudfrontLocationInfo: CloudfrontLocationInfo? = null
        private set
    var viewerGeolocation: Location? = null
        private set

    override fun parseSuccess(jsonResponse: JSONObject) {
        val data = jsonResponse.getJSONObject("data")
        // The has check guards getDouble, which throws JSONException on a missing key, so an
        // absent coordinate becomes null rather than failing the parse.
        val latitude = if (data.has("latitude")) data.getDouble("latitude") else null
        val longitude = if (data.has("longitude")) data.getDouble("longitude") else null
        cloudfrontLocationInfo = CloudfrontLocationInfo(data.optStringOrNull("postalCode"), data.optStringOrNull("city"),
            data.optStringOrNull("regionName"), data.optStringOrNull("regionCode"), data.optStringOrNull("countryName"),
            data.optStringOrNull("countryCode"), latitude, longitude)
        // A half-known position, e.g. latitude 51.5 with no longitude, leaves viewerGeolocation
        // unset while cloudfrontLocationInfo still carries the 51.5.
        if (latitude != null && longitude != null) {
            viewerGeolocation = Location("network").apply {
                this.latitude = latitude
                this.longitude = longitude
            }
        }
    }
}
