/*
 * Supplies the StringResolver that SearchViewModel needs; create ignores modelClass and always
 * builds a SearchViewModel, cast unchecked to the requested type.
 */
package com.brironex.BriroNex.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.brironex.BriroNex.interfaces.StringResolver

class SearchViewModelFactory(private val stringResolver: StringResolver) : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return SearchViewModel(stringResolver) as T
    }
}
