/*
 * Maps a tour JSON object, with an id, a name and a shows array, into an immutable Tour value.
 */
package com.brironex.data

import com.brironex.data.utils.toTypeList
import org.json.JSONObject

data class Tour(private val id: Int, val name: String, val shows: List<Show>) {
    constructor(json: JSONObject) : this(
        id = json.getInt("id"),
        name = json.getString("name"),
        shows = json.getJSONArray("shows").toTypeList { Show(it) }
    )
}
