/*
 * Loads the members' discounted shows for the current location and draws them as a Compose list
 * under a title and a subtitle. The list reads the deals state, so assigning a successful result
 * redraws it. Each load runs in the view's lifecycle scope, with the progress indicator shown
 * until the loader returns. Tapping a row opens the show's details through the host activity.
 */
package com.brironex.BriroNex.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import com.brironex.BriroNex.R
import com.brironex.BriroNex.activity.HeroesActivityBase
import com.brironex.BriroNex.manager.locations.LocationsManager
import com.brironex.BriroNex.repositories.Resource
import com.brironex.data.MinifiedShow
import com.brironex.data.maxDealsDiscount
import com.brironex.loaders.ExclusiveDealsFilterParameters
import com.brironex.loaders.ExclusiveDealsLoader
import com.brironex.ui.compose.theme.KondoTheme
import kotlinx.coroutines.launch

/** The Exclusive Deals tab: the members' discounted shows in the current location. */
class ExclusiveDealsFragment : TabFragment() {
    private val loader = ExclusiveDealsLoader()
    /**
     * Assigning a new list makes the Compose list recompose. The list starts empty, so only the
     * header shows before the first load finishes.
     */
    private val deals = mutableStateOf<List<MinifiedShow>>(emptyList())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent {
                KondoTheme(true) {
                    LazyColumn(Modifier.fillMaxSize()) {
                        // The header is the first item, so it scrolls away with the list.
                        item {
                            Column(Modifier.padding(16.dp)) {
                                Text(stringResource(R.string.exclusive_deals_title), style = MaterialTheme.typography.h5)
                                Text(stringResource(R.string.exclusive_deals_subtitle), style = MaterialTheme.typography.body2)
                            }
                        }
                        // There is one row per show, and each row is tappable across its full
                        // width.
                        items(deals.value) { show ->
                            Column(Modifier.fillMaxWidth().clickable { openShow(show) }.padding(16.dp)) {
                                Text(show.name, style = MaterialTheme.typography.h6)
                                val discount = show.maxDealsDiscount(1)
                                // The savings line appears only for a positive discount, showing
                                // the value followed by a percent sign.
                                if (discount > 0) {
                                    Text(stringResource(R.string.exclusive_deals_savings_message, "$discount%"), style = MaterialTheme.typography.body2)
                                }
                            }
                        }
                    }
                }
            }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ensureNeededDataLoaded()
    }

    override fun ensureNeededDataLoaded() {
        // The location is read at each load, so a reload after a location change uses the new
        // location.
        val filters = ExclusiveDealsFilterParameters(locationId = LocationsManager.getInstance().currentLocation.id)
        showProgress()
        // The coroutine is tied to the view's lifecycle, so destroying the view cancels any load
        // still running.
        viewLifecycleOwner.lifecycleScope.launch {
            val resource = loader.loadContent(filters)
            // The indicator is hidden before the result is checked, so it clears on both success
            // and error.
            hideProgress()
            when (resource) {
                is Resource.Success -> deals.value = resource.safeData
                is Resource.Error -> showErrorScreenOrDialog(resource.errorResponse)
                is Resource.Loading -> {}
            }
        }
    }

    private fun openShow(show: MinifiedShow) {
        (activity as? HeroesActivityBase)?.openShowDetails(show.id, null, null, null, true)
    }
}
