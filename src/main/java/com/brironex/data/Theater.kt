/*
 * Parses a theater's name and address, giving Address an empty object when it is missing.
 */
package com.brironex.data

import org.json.JSONObject

data class Theater(val name: String, val address: Address) {
    constructor(json: JSONObject) : this(json.optString("name", ""), Address(json.optJSONObject("address") ?: JSONObject()))
}
