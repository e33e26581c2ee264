package com.brironex.data

import org.json.JSONObject

/** The perks a show earns: up to maxAmount percent, boosted during a promotion. */
data class Reward(val maxAmount: Int, val isBoosted: Boolean) {
    constructor(json: JSONObject) : this(json.optInt("maxAmount", 0), json.optBoolean("isBoosted", false))
}
