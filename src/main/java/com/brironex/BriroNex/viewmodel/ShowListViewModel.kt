/*
 * Publishes one product list as LiveData, filled either directly through initialProductList or by
 * assigning productListId, which fetches up to 200 elements from the repository. Both paths write
 * the same LiveData, so whichever write lands last wins.
 */
package com.brironex.BriroNex.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.brironex.BriroNex.manager.locations.LocationsManager
import com.brironex.BriroNex.repositories.ProductListRepository
import com.brironex.BriroNex.repositories.ProductListRepositoryImpl
import com.brironex.BriroNex.repositories.Resource
import com.brironex.data.contentful.Location
import com.brironex.data.contentful.ProductList

class ShowListViewModel(
    private val productListRepository: ProductListRepository = ProductListRepositoryImpl(),
    private val locationManager: LocationsManager = LocationsManager.getInstance()
) : ViewModel() {

    private val _productList = MutableLiveData<Resource<ProductList>>()
    val productList: LiveData<Resource<ProductList>> = _productList

    var initialProductList: ProductList? = null
        set(value) {
            field = value
            // Assigning null stores it but leaves the published list unchanged.
            value?.let { _productList.value = Resource.Success(it) }
        }

    val location: Location?
        get() = locationManager.getCurrentLocation()

    var productListId: String? = null
        set(value) {
            field = value
            // Each non-null assignment starts a new fetch, even when the id is the same.
            value?.let { loadProductList(it) }
        }

    private fun loadProductList(productListId: String) {
        productListRepository.getProductList(
            contentfulId = productListId,
            limit = MAX_ELEMENTS_PER_PAGE,
            callback = { resource ->
                _productList.value = resource
            }
        )
    }

    companion object {
        private const val MAX_ELEMENTS_PER_PAGE = 200
    }
}
