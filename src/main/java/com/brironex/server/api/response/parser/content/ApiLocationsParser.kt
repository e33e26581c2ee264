/*
 * Adds one Location per object in the response's data array to locations, in array order;
 * parseSuccess does not clear the list first, so a second call appends to earlier results.
 */
package com.brironex.server.api.response.parser.content

import com.brironex.data.contentful.Location
import com.brironex.server.api.response.parser.ApiResponseParserBase
import org.json.JSONObject

class ApiLocationsParser : ApiResponseParserBase() {
    var locations = ArrayList<Location>()
        private set

    override fun parseSuccess(jsonResponse: JSONObject) {
        val data = jsonResponse.getJSONArray("data")
        for (i in 0 until data.length()) locations.add(Location(data.getJSONObject(i)))
    }
}
