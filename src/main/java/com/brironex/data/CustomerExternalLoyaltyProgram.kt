/*
 * Holds one loyalty programme linked to the customer, read from JSON; a missing id becomes -1 and
 * a missing linkingUrl becomes null.
 */
package com.brironex.data

import com.brironex.data.utils.optStringOrNull
import org.json.JSONObject

data class CustomerExternalLoyaltyProgram(val id: Int, val linkingUrl: String?, val type: ExternalLoyaltyProgramType) {
    constructor(json: JSONObject) : this(
        json.optInt("id", -1),
        json.optStringOrNull("linkingUrl"),
        ExternalLoyaltyProgramType.fromString(json.optStringOrNull("type"))
    )
}
