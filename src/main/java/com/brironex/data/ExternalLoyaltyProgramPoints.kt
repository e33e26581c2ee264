package com.brironex.data

import org.json.JSONObject

/** Points an order earns with a partner loyalty programme; amount is null when not known yet. */
data class ExternalLoyaltyProgramPoints(val type: ExternalLoyaltyProgramType, val amount: Int?) {
    constructor(json: JSONObject) : this(
        ExternalLoyaltyProgramType.fromString(json.optString("type")),
        if (json.isNull("amount")) null else json.optInt("amount")
    )
}
