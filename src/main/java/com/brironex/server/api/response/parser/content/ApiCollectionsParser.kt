/*
 * Turns the response's data array into a list of BaseCollection through BaseCollection.from;
 * collections stays an empty list until parseSuccess replaces it.
 */
package com.brironex.server.api.response.parser.content

import com.brironex.data.contentful.BaseCollection
import com.brironex.server.api.response.parser.ApiResponseParserBase
import org.json.JSONObject

class ApiCollectionsParser : ApiResponseParserBase() {
    var collections: List<BaseCollection> = emptyList()
        private set

    override fun parseSuccess(jsonResponse: JSONObject) {
        collections = BaseCollection.from(jsonResponse.getJSONArray("data"))
    }
}
