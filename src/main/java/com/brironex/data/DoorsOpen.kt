package com.brironex.data

import com.brironex.data.utils.optStringOrNull
import org.json.JSONObject

/** When the doors open for a ticket: the raw timestamp in the show's time zone. */
data class DoorsOpen(val at: String?) {
    constructor(json: JSONObject) : this(json.optStringOrNull("at"))
}
