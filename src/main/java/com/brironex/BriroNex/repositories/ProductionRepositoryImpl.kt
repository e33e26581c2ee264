/*
 * Chains two requests. The product is fetched only after the show request has succeeded, and the
 * two results are combined into a Production.
 */
package com.brironex.BriroNex.repositories

import com.brironex.data.Production

/** Loads the show, then its content entry; Loading first, then Success with both or the first Error. */
class ProductionRepositoryImpl(
    private val showRepository: ShowRepository = ShowRepositoryImpl(),
    private val productRepository: ProductRepository = ProductRepositoryImpl(),
) : ProductionRepository {
    override fun getProduction(showId: Int, callback: (Resource<Production>) -> Unit) {
        callback(Resource.Loading())
        showRepository.getShow(showId) { show ->
            if (show !is Resource.Success) return@getShow callback(Resource.Error(show.errorResponse, exception = show.exception))
            // The show id is also used as the product id.
            productRepository.getProduct(showId) { product ->
                callback(if (product is Resource.Success) Resource.Success(Production(show.safeData, product.safeData))
                         else Resource.Error(product.errorResponse, exception = product.exception))
            }
        }
    }
}
