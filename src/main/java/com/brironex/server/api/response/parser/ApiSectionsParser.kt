/*
 * Builds one Section for each object of the reply's data array and keeps their order. The list
 * stays empty until parseSuccess runs.
 */
package com.brironex.server.api.response.parser

import com.brironex.data.Section
import org.json.JSONObject

class ApiSectionsParser : ApiResponseParserBase() {
    var sections: List<Section> = emptyList()
        private set

    override fun parseSuccess(jsonResponse: JSONObject) {
        val data = jsonResponse.getJSONArray("data")
        sections = (0 until data.length()).map { Section(data.getJSONObject(it)) }
    }
}
