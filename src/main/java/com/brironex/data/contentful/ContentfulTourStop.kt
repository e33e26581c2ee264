package com.brironex.data.contentful

import com.brironex.data.utils.convertTimestampToCalendarOrNull
import org.json.JSONObject

/** One city of a tour: the show playing there (id), its run and venue. */
class ContentfulTourStop(json: JSONObject) {
    val id: Int = json.getInt("id")
    val startDate = json.convertTimestampToCalendarOrNull("startDate", useContentfulFormat = true)
    val endDate = json.convertTimestampToCalendarOrNull("endDate", useContentfulFormat = true)
    val venue = ContentfulVenue(json.getJSONObject("venue"))
}
