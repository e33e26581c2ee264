/*
 * Hands the response's data object to ProductList.parseWithResults and keeps the result in
 * productList, which throws if read before parsing.
 */
package com.brironex.server.api.response.parser.content

import com.brironex.data.contentful.ProductList
import com.brironex.server.api.response.parser.ApiResponseParserBase
import org.json.JSONObject

class ApiProductListParser : ApiResponseParserBase() {
    lateinit var productList: ProductList
        private set

    override fun parseSuccess(json: JSONObject) {
        productList = ProductList.parseWithResults(json.getJSONObject("data"))
    }
}
