package com.brironex.data.contentful

import com.brironex.data.utils.optStringOrNull
import org.json.JSONObject

/** A venue's content entry. */
class ContentfulVenue(json: JSONObject) {
    val name: String = json.optString("name")
    val city: String = json.optString("city")
    val state: String? = json.optStringOrNull("state")
}
