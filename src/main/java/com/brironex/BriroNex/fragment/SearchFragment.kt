/*
 * Searches as the user types and lists paged results; while the field is empty it lists shows
 * opened from earlier searches instead. Each keystroke sends the whole query and the view model's
 * selected price filter to SearchViewModel, whose unifiedSearchDisplay LiveData drives the list.
 * Opening an event result records it as a recent search and asks the host activity to open its
 * show details.
 */
package com.brironex.BriroNex.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.viewModels
import com.brironex.BriroNex.R
import com.brironex.BriroNex.activity.HeroesActivityBase
import com.brironex.BriroNex.interfaces.StringResolver
import com.brironex.BriroNex.repositories.Resource
import com.brironex.BriroNex.viewmodel.SearchViewModel
import com.brironex.BriroNex.viewmodel.SearchViewModelFactory
import com.brironex.data.SearchResultItem
import com.brironex.ui.compose.components.UnifiedSearchList
import com.brironex.ui.compose.theme.KondoTheme

/** The Search tab: a query field over the paged search results of the current location. */
class SearchFragment : TabFragment() {
    /**
     * Scoped to this fragment. The factory casts the activity to StringResolver, so a host
     * activity without that interface throws when the view model is first used.
     */
    private val viewModel by viewModels<SearchViewModel> { SearchViewModelFactory(requireActivity() as StringResolver) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent {
                KondoTheme(true) {
                    // The query text lives only in the composition, apart from the view model,
                    // which sees it only through requestSearch.
                    var query by remember { mutableStateOf("") }
                    val resource by viewModel.unifiedSearchDisplay.observeAsState()
                    Column(Modifier.fillMaxSize().background(MaterialTheme.colors.background)) {
                        TextField(
                            value = query,
                            onValueChange = {
                                query = it
                                viewModel.requestSearch(it, viewModel.selectedPriceFilter.value)
                            },
                            placeholder = { Text(stringResource(R.string.tab_search)) },
                            singleLine = true,
                            modifier = Modifier.fillMaxWidth().padding(16.dp)
                        )
                        // An empty field lists the shows opened from earlier searches.
                        if (query.isEmpty()) viewModel.getRecentSearches().takeIf { it.isNotEmpty() }?.let { records ->
                            Text(stringResource(R.string.search_recent_searches), Modifier.padding(horizontal = 16.dp), MaterialTheme.colors.onBackground, style = MaterialTheme.typography.h6)
                            // Tapping a recent entry opens its show with no poster image and does
                            // not record the search again.
                            records.forEach { record ->
                                Text(record.name, Modifier.fillMaxWidth().clickable { openShow(record.id, null) }.padding(16.dp), MaterialTheme.colors.onBackground)
                            }
                        }
                        // Results stay drawn while a further page loads, since the list is shown
                        // for any resource that carries data; isLoadingMore tells the list that a
                        // Loading resource is in progress.
                        resource?.data?.let { display ->
                            UnifiedSearchList(
                                display = display,
                                isLoadingMore = resource is Resource.Loading,
                                onItemClick = ::openResult,
                                onLoadMore = viewModel::loadNextPage,
                                onScrollStarted = {},
                                modifier = Modifier.fillMaxSize()
                            )
                        }
                    }
                }
            }
        }

    /**
     * Only event results open; any other kind of item at that index is ignored. The id is
     * converted to Int for both the search record and the show details.
     */
    private fun openResult(index: Int) {
        val item = viewModel.itemAt(index) as? SearchResultItem.Event ?: return
        viewModel.addSearchRecord(item.displayName, item.id.toInt())
        openShow(item.id.toInt(), item.posterImageUrl)
    }

    /**
     * Does nothing when the activity is not a HeroesActivityBase.
     */
    private fun openShow(showId: Int, posterImageUrl: String?) {
        (activity as? HeroesActivityBase)?.openShowDetails(showId, posterImageUrl, null, null, true)
    }
}
