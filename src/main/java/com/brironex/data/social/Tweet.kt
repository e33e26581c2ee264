/*
 * Holds a tweet message, and substitutes an empty string when optStringOrNull returns null.
 */
package com.brironex.data.social

import com.brironex.data.utils.optStringOrNull
import org.json.JSONObject

class Tweet(val message: String) {
    constructor(json: JSONObject) : this(json.optStringOrNull("message") ?: "")
}
