/*
 * Wraps one ApiGetProductList request, passing contentfulId and limit straight through and turning
 * its callback into Resource states.
 */
package com.brironex.BriroNex.repositories

import com.brironex.data.contentful.ProductList
import com.brironex.server.ServerCallBase
import com.brironex.server.ServerResponse
import com.brironex.server.api.call.content.ApiGetProductList
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.content.ApiProductListParser

/** Loading first, then the list with its shows or the error. */
class ProductListRepositoryImpl : ProductListRepository {
    override fun getProductList(contentfulId: String, limit: Int, callback: (Resource<ProductList>) -> Unit) {
        // Loading is reported before the request is built.
        callback(Resource.Loading())
        ApiGetProductList(contentfulId, limit, object : ApiCallback<ApiProductListParser> {
            override fun onSuccess(base: ServerCallBase<*>?, parser: ApiProductListParser) {
                callback(Resource.Success(parser.productList))
            }

            override fun onFail(base: ServerCallBase<*>?, response: ServerResponse?) {
                // Error carries the server response, which may be null, and no data.
                callback(Resource.Error(response))
            }
        }).send()
    }
}
