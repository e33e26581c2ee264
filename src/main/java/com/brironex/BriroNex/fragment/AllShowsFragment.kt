package com.brironex.BriroNex.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.brironex.BriroNex.adapter.HeroDisplayAdapter
import com.brironex.BriroNex.analytics.SegmentAnalytics
import com.brironex.BriroNex.databinding.FragmentAllShowsBinding
import com.brironex.BriroNex.interfaces.HeroesListListener
import com.brironex.BriroNex.analytics.ReferrerProvider
import com.brironex.BriroNex.repositories.Resource
import com.brironex.BriroNex.viewmodel.AllShowsViewModel
import com.brironex.BriroNex.viewmodel.FilterViewModel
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
                override fun createReferrerFrom(hero: HeroBase) = SegmentAnalytics.Referrer.home()
            }
        )
        binding.list.setAdapter(adapter)

        // The launcher's filter hands the filtered heroes on to the home list.
        filterViewModel.heroes.observe(viewLifecycleOwner) { viewModel.filteredHeroes.value = it }
        viewModel.homeData.observe(viewLifecycleOwner) { resource ->
            binding.heroLoadingView.visibility = if (resource is Resource.Loading) View.VISIBLE else View.GONE
            when (resource) {
                is Resource.Success -> adapter.setItems(resource.safeData.heroes)
                is Resource.Error -> showErrorScreenOrDialog(resource.errorResponse)
                is Resource.Loading -> {}
            }
        }
        ensureNeededDataLoaded()
    }

    override fun ensureNeededDataLoaded() {
        viewModel.ensureNeededDataLoaded()
    }

    override fun onCurrentTabSelected() {
        binding?.list?.smoothScrollToPosition(0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
