/*
 * Turns a successful tour response into a Tour read from its data object; tour stays null until
 * then.
 */
package com.brironex.server.api.response.parser

import com.brironex.data.Tour
import org.json.JSONObject

class ApiTourParser : ApiResponseParserBase() {
    var tour: Tour? = null
        private set
    
    override fun parseSuccess(jsonResponse: JSONObject) {
        tour = Tour(jsonResponse.getJSONObject("data"))
    }
}
