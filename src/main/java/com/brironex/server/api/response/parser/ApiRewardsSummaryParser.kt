/*
 * Builds a RewardsSummary from the reply's data object into a lateinit property, which can only be
 * read after parseSuccess has run.
 */
package com.brironex.server.api.response.parser

import com.brironex.data.membership.RewardsSummary
import org.json.JSONObject

class ApiRewardsSummaryParser : ApiResponseParserBase() {
    lateinit var rewardsSummary: RewardsSummary
        private set

    override fun parseSuccess(jsonResponse: JSONObject) {
        rewardsSummary = RewardsSummary(jsonResponse.getJSONObject("data"))
    }
}
