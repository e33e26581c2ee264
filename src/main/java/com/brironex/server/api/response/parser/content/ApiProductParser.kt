/*
 * Wraps the response's data object in a ContentfulProduct kept in product; a missing data key
 * makes getJSONObject throw instead of setting it.
 */
package com.brironex.server.api.response.parser.content

import com.brironex.data.contentful.ContentfulProduct
import com.brironex.server.api.response.parser.ApiResponseParserBase
import org.json.JSONObject

class ApiProductParser : ApiResponseParserBase() {
    lateinit var product: ContentfulProduct
        private set

    override fun parseSuccess(jsonResponse: JSONObject) {
        product = ContentfulProduct(jsonResponse.getJSONObject("data"))
    }
}
