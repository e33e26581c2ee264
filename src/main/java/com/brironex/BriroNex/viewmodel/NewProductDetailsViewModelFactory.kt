/*
 * Supplies NewProductDetailsViewModel with its constructor arguments, which the default
 * NewInstanceFactory cannot pass because it only calls no-argument constructors.
 */
package com.brironex.BriroNex.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.brironex.BriroNex.interfaces.StringResolver
import com.brironex.BriroNex.routers.NewProductDetailsRouter
import com.brironex.BriroNex.utils.CalendarLink

class NewProductDetailsViewModelFactory(private val productId: Int, private val openToCalendarLinkOnLoad: CalendarLink?, private val openToReviewModalLinkOnLoad: String?, private val shouldOpenToRush: Boolean, private val shouldOpenToLottery: Boolean, private val addToWatchlist: Boolean, private val router: NewProductDetailsRouter, private val stringResolver: StringResolver) :
    ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Ignores modelClass and returns a NewProductDetailsViewModel cast to T, passing every
        // stored argument in declared order.
        return NewProductDetailsViewModel(productId, openToCalendarLinkOnLoad, openToReviewModalLinkOnLoad, shouldOpenToRush, shouldOpenToLottery, addToWatchlist, router, stringResolver) as T
    }
}
