/*
 * Loads a content product list by id, reporting through callback.
 */
package com.brironex.BriroNex.repositories

import com.brironex.data.contentful.ProductList

interface ProductListRepository {
    fun getProductList(contentfulId: String, limit: Int, callback: (Resource<ProductList>) -> Unit)
}
