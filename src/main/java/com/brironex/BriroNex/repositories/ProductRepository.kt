/*
 * Fetches one content product by product id through a callback.
 */
package com.brironex.BriroNex.repositories

import com.brironex.data.contentful.ContentfulProduct

interface ProductRepository {
    fun getProduct(productId: Int, callback: (Resource<ContentfulProduct>) -> Unit)
}
