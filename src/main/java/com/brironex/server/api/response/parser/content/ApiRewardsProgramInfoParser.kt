/*
 * Builds RewardsProgramInfo from the data object; a null response returns early, leaving
 * programInfo uninitialised, so reading it afterwards throws.
 */
package com.brironex.server.api.response.parser.content

import com.brironex.data.contentful.RewardsProgramInfo
import com.brironex.server.api.response.parser.ApiResponseParserBase
import org.json.JSONObject

class ApiRewardsProgramInfoParser : ApiResponseParserBase() {
    lateinit var programInfo: RewardsProgramInfo

    override fun parseSuccess(json: JSONObject?) {
        programInfo = RewardsProgramInfo(json?.getJSONObject("data") ?: return)
    }
}
