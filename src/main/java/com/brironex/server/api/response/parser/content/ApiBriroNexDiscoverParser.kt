/*
 * Turns a successful response's data object into a BriroNexDiscover held in discover.
 */
package com.brironex.server.api.response.parser.content

import com.brironex.data.contentful.BriroNexDiscover
import com.brironex.server.api.response.parser.ApiResponseParserBase
import org.json.JSONObject

@Suppress("SpellCheckingInspection")
class ApiBriroNexDiscoverParser : ApiResponseParserBase() {
    /**
     * Reading this before a parse with data throws, because lateinit stays unset on a null body.
     */
    lateinit var discover: BriroNexDiscover

    override fun parseSuccess(json: JSONObject?) {
        val jObject = json?.getJSONObject("data")
            ?: return

        discover = BriroNexDiscover(jObject)
    }
}
