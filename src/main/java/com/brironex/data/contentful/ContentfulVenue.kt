package com.brironex.data.contentful

import android.net.Uri
import com.brironex.data.utils.optStringOrNull
import com.google.android.gms.maps.model.LatLng
import org.json.JSONObject

/** A product's venue from the content service; location holds its "lat" and "lon". */
class ContentfulVenue(json: JSONObject) {
    val name: String = json.optString("name")
    val city: String = json.optString("city")
    val state: String? = json.optStringOrNull("state")
    val streetAddress1 = json.optStringOrNull("streetAddress1")
    val directions = json.optStringOrNull("directions")
    val accessibility = json.optStringOrNull("accessibility")
    val entrance = json.optStringOrNull("entrance")
    val location = json.optJSONObject("location")?.let { LatLng(it.getDouble("lat"), it.getDouble("lon")) }
}

/** A geo uri at the venue; without a location the map app searches by name and street. */
fun ContentfulVenue.getMapsUri(): Uri = Uri.parse(
    "geo:${location?.latitude ?: 0.0},${location?.longitude ?: 0.0}?q=${Uri.encode(if (location == null) listOfNotNull(name, streetAddress1).joinToString(", ") else name)}"
)

val ContentfulVenue.mapsUri: Uri
    @JvmName("mapsUri") get() = getMapsUri()
