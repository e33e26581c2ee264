/*
 * Takes the geosegment string from the response's data object through optStringOrNull; geosegment
 * stays null before parsing, or holds whatever optStringOrNull returns.
 */
package com.brironex.server.api.response.parser.content

import com.brironex.data.utils.optStringOrNull
import com.brironex.server.api.response.parser.ApiResponseParserBase
import org.json.JSONObject

class ApiGeoSegmentParser : ApiResponseParserBase() {
    var geosegment: String? = null
        private set

    override fun parseSuccess(jsonResponse: JSONObject) {
        geosegment = jsonResponse.getJSONObject("data").optStringOrNull("geosegment")
    }
}
