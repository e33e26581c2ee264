/*
 * Fetches a content product in one request and reports Success or Error only, with no Loading
 * state.
 */
package com.brironex.BriroNex.repositories

import com.brironex.data.contentful.ContentfulProduct
import com.brironex.server.ServerCallBase
import com.brironex.server.ServerResponse
import com.brironex.server.api.call.content.ApiGetContentfulProduct
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.content.ApiProductParser

class ProductRepositoryImpl : ProductRepository {
    override fun getProduct(productId: Int, callback: (Resource<ContentfulProduct>) -> Unit) {
        ApiGetContentfulProduct(productId, object : ApiCallback<ApiProductParser> {
            override fun onSuccess(base: ServerCallBase<*>?, parsedResponse: ApiProductParser?) {
                // A null parsed response becomes an Error with no server response, so a caller
                // cannot tell it from a failure that carried none.
                callback(parsedResponse?.let { Resource.Success(it.product) } ?: Resource.Error())
            }

            override fun onFail(base: ServerCallBase<*>?, errorResponse: ServerResponse?) {
                callback(Resource.Error(errorResponse))
            }
        }).send()
    }
}
