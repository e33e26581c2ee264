/*
 * Reads the reply's data array into a list of EventAlert through EventAlert.from. The list stays
 * empty until parseSuccess runs.
 */
package com.brironex.server.api.response.parser

import com.brironex.data.EventAlert
import org.json.JSONObject

class ApiEventAlertsParser : ApiResponseParserBase() {
    var alerts: List<EventAlert> = emptyList()
        private set

    override fun parseSuccess(jsonResponse: JSONObject) {
        alerts = EventAlert.from(jsonResponse.getJSONArray("data"))
    }
}
