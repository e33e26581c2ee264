package com.brironex.data

import com.brironex.data.utils.toTypeList
import org.json.JSONObject

/** A section of a venue with its general-admission blocks. */
data class Section(val name: String, val gaBlocks: List<GABlock>) {
    constructor(json: JSONObject) : this(json.optString("name", ""), json.optJSONArray("gaBlocks").toTypeList { GABlock(it, json.optString("name", "")) })
}
