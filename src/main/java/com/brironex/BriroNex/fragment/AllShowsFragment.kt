/*
 * Shows the location's home content as one list: an optional product-banner pager row, followed by
 * the hero tiles. The filter view model is scoped to the activity, so every screen that uses it
 * shares the same filter state. Its filtered heroes are copied into this fragment's view model,
 * whose homeData drives the list, the loading spinner and the error handling.
 */
package com.brironex.BriroNex.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.brironex.BriroNex.activity.TourStopSelectionActivity
import com.brironex.BriroNex.adapter.HeroDisplayAdapter
import com.brironex.BriroNex.adapter.ProductBannerAdapter
import com.brironex.BriroNex.analytics.SegmentAnalytics
import com.brironex.BriroNex.databinding.FragmentAllShowsBinding
import com.brironex.BriroNex.interfaces.HeroesListListener
import com.brironex.BriroNex.analytics.ReferrerProvider
import com.brironex.BriroNex.manager.filter.FilterManager
import com.brironex.BriroNex.manager.filter.HeroDisplay
import com.brironex.BriroNex.repositories.Resource
import com.brironex.BriroNex.viewmodel.AllShowsViewModel
import com.brironex.BriroNex.viewmodel.FilterViewModel
import com.brironex.data.contentful.BriroNexAppHome
import com.brironex.data.contentful.ProductBanner
import com.brironex.data.hero.HeroBase

/** The All Shows tab: the location's shows as hero tiles, filtered by the shared filters. */
class AllShowsFragment : TabFragment() {
    private var binding: FragmentAllShowsBinding? = null
    private val viewModel by viewModels<AllShowsViewModel>()
    private val filterViewModel by activityViewModels<FilterViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FragmentAllShowsBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        val adapter = HeroDisplayAdapter(
            resources, ArrayList(), activity as? HeroesListListener, null, true,
            SegmentAnalytics.MediaUnit.productList(),
            object : ReferrerProvider {
                // Every tile reports the home referrer, whichever hero is tapped.
                override fun createReferrerFrom(hero: HeroBase) = SegmentAnalytics.Referrer.home()
            }
        )
        binding.list.setAdapter(adapter)
        // Filter bar taps go straight to the shared filter view model.
        binding.filterBar.onFilterSelected = filterViewModel::onFilterSelected

        // The launcher's filter hands the filtered heroes on to the home list.
        filterViewModel.heroes.observe(viewLifecycleOwner) { viewModel.filteredHeroes.value = it }
        viewModel.homeData.observe(viewLifecycleOwner) { resource ->
            binding.heroLoadingView.visibility = if (resource is Resource.Loading) View.VISIBLE else View.GONE
            when (resource) {
                is Resource.Success -> {
                    // The banner row, when there is one, always comes before the heroes.
                    adapter.setItems(bannerRow(resource.safeData.appHome) + resource.safeData.heroes)
                    // After each successful load, the bar is refreshed from FilterManager's
                    // current parameters.
                    binding.filterBar.updateFromFilterParams(FilterManager.getInstance().filterParams)
                }
                is Resource.Error -> showErrorScreenOrDialog(resource.errorResponse)
                is Resource.Loading -> {}
            }
        }
        // This runs once for each newly created view; onCurrentTabSelected-style tab switches call
        // the override below instead.
        ensureNeededDataLoaded()

        // A tour's deep link (NotificationActivity's TOUR) opens the tour's stops over the list, once.
        activity?.intent?.takeIf { it.hasExtra("tourId") }?.let {
            // -1 is passed when the extra holds no int, and the second argument is also -1.
            startActivity(TourStopSelectionActivity.newInstance(requireContext(), it.getIntExtra("tourId", -1), -1, true))
            // Removing the extra from the activity's intent keeps a recreated view from opening
            // the tour's stops again.
            it.removeExtra("tourId")
        }
    }

    /** The home page's product banners, as one pager row above the shows. */
    private fun bannerRow(home: BriroNexAppHome): List<HeroDisplay> {
        // Only content entries whose contentModelType is exactly "productBanner" are kept, each
        // wrapped as a ProductBanner.
        val banners = home.content.filter { it.optString("contentModelType") == "productBanner" }.map { ProductBanner(it) }
        if (banners.isEmpty()) return emptyList()
        // A single HeroDisplay carries the whole pager, with the banner adapter set as its object.
        // The activity is passed as listener only if it implements ProductBannerAdapter.Listener.
        return listOf(HeroDisplay.createUnavailableHeroDisplay().apply { setObject(ProductBannerAdapter(banners, activity as? ProductBannerAdapter.Listener)) })
    }

    override fun ensureNeededDataLoaded() {
        viewModel.ensureNeededDataLoaded()
    }

    override fun onCurrentTabSelected() {
        // The null check matters because the tab can be reselected while no view exists.
        binding?.list?.smoothScrollToPosition(0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
