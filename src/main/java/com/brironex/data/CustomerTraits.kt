package com.brironex.data

import com.brironex.data.utils.getIntList
import com.brironex.data.utils.optStringOrNull
import org.json.JSONObject

/**
 * What the server knows of the customer's habits: the shows viewed lately and survey answers.
 */
data class CustomerTraits(val recentlyViewed: List<Int>, val theatreAttendanceFrequency: String?, val geosegment: String?) {
    constructor(json: JSONObject) : this(
        json.getIntList("recentlyViewed"),
        json.optStringOrNull("theatreAttendanceFrequency"),
        json.optStringOrNull("geosegment")
    )
}

val List<Int>.asStringSet: Set<String> get() = mapTo(HashSet()) { it.toString() }
