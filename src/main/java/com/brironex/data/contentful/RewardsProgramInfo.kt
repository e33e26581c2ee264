package com.brironex.data.contentful

import com.brironex.data.membership.RewardsTier
import com.brironex.data.utils.toTypeList
import org.json.JSONObject

/** The rewards programme's tiers, lowest first, as the membership hub lists them. */
class RewardsProgramInfo(json: JSONObject) {
    val tiers: List<RewardsTier> = json.optJSONArray("tiers").toTypeList { RewardsTier(it) }
}
