/*
 * Shows a list of content modules under a featured image that shrinks as the list scrolls. User
 * actions go to a presenter, which calls back into this fragment's view and router methods. After
 * layout, the content height is taken once as the largest image height. From then on, each list
 * scroll adds its dy to totalScroll and recomputes the image size, its top margin and whether the
 * toolbar shows. Toolbar toggling waits until the adapter asks for the header view, which sets
 * headerHeight, and locations are cached so a header created later still gets them.
 */
package com.brironex.BriroNex.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.brironex.BriroNex.R
import com.brironex.BriroNex.activity.ShowListActivity
import com.brironex.BriroNex.activity.WebViewActivity
import com.brironex.BriroNex.adapter.DiscoverAdapter
import com.brironex.BriroNex.analytics.SegmentAnalytics
import com.brironex.BriroNex.contracts.DiscoverContract
import com.brironex.BriroNex.databinding.AdapterDiscoverHeaderBinding
import com.brironex.BriroNex.databinding.FragmentDiscoverBinding
import com.brironex.BriroNex.presenters.DiscoverPresenter
import com.brironex.BriroNex.utils.ContentfulUrlImageUtils
import com.brironex.BriroNex.utils.ShowRoutingUtils
import com.brironex.BriroNex.viewmodel.MainTabsViewModel
import com.brironex.data.ShowSummary
import com.brironex.data.contentful.DiscoverItem
import com.brironex.data.contentful.Location
import com.brironex.data.contentful.ProductList
import com.brironex.ui.view.DiscoverHeader
import com.brironex.ui.view.recyclerview.HeaderFooterAdapter
import kotlin.math.max

/**
 * Acts as view, header listener and router, and passes itself twice, with its lifecycle, to the
 * presenter.
 */
class DiscoverFragment : TabFragment(), DiscoverContract.View, DiscoverHeader.Listener, DiscoverContract.Router {
    private lateinit var binding: FragmentDiscoverBinding

    private val viewModel by activityViewModels<MainTabsViewModel>()

    private var adapter: DiscoverAdapter? = null

    private var maxImageHeight: Int? = null // measured once after layout (NOT 0 on initialization, NULL instead)
    private var minImageHeight = 0 // image height is limited by this value (minimum)

    private var toolbarHeight = 0
    private var headerHeight: Int? = null
    private var listHeader: View? = null
    /**
     * Holds the totalScroll value at the first moment the image reached minImageHeight; scrolling
     * past it moves the image container up instead of shrinking it further.
     */
    private var scrollAmountAtMinImageHeight: Int? = null

    private var locations: List<Location>? = null
    private var currentLocation: Location? = null

    // Updated by the modules list scroll listener
    var totalScroll = 0
    /**
     * Stays null until fitSystemWindows runs; until then the header margin and image top margin
     * are computed with no inset.
     */
    var topInset: Int? = null
        private set

    private val presenter: DiscoverContract.Presenter = DiscoverPresenter(this, lifecycle, this)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Read at attach time because the scroll math and header sizing use these pixel values
        // before any scroll happens.
        minImageHeight = resources.getDimensionPixelSize(R.dimen.discover_featured_image_collapsed_height)
        toolbarHeight = resources.getDimensionPixelSize(R.dimen.discover_toolbar_height)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentDiscoverBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initMaxFeaturedImageHeight()
        initRecyclerView()
        binding.discoverToolbar.listener = this
        // The list starts at the top with the header on screen, so the toolbar starts hidden with
        // no animation.
        binding.discoverToolbar.hide(animated = false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The list lets go of its adapter here; onViewCreated builds and attaches a new one for
        // the next view.
        binding.modulesList.adapter = null
        // A recreated list starts at the top, so the scroll state is cleared with the view.
        totalScroll = 0
        scrollAmountAtMinImageHeight = null
        headerHeight = null
    }

    private fun initMaxFeaturedImageHeight() {
        val viewTreeObserver: ViewTreeObserver? = binding.content.viewTreeObserver
        if (viewTreeObserver != null) {
            // we need to get max image height to use it while scrolling, but the best way to get it is
            //  to take image height (which is equal to main layout(container) height),
            //  calculate scrolling depending only on this data, and set image params, inside scroll listener
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (binding.content == null) {
                        return
                    }
                    // Layout passes with zero height are ignored; the listener is removed after
                    // the first positive measurement, so maxImageHeight is set only once per view.
                    if (binding.content.measuredHeight > 0) {
                        binding.content.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        maxImageHeight = binding.content.measuredHeight
                    }
                }
            })
        }
    }

    private fun initRecyclerView() {
        // Without a context no adapter is created, and setContentModules then returns without
        // showing anything.
        val context = context ?: return

        adapter = DiscoverAdapter(context, presenter, headerSupplier)
        binding.modulesList.adapter = adapter

        binding.modulesList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The scroll offset is never read from the list; it is rebuilt by summing every
                // dy, so any jump must reset totalScroll to stay in sync.
                totalScroll += dy
                invalidateScrollDependentViews()
            }
        })
    }

    override fun fitSystemWindows(insets: Rect?) {
        if (insets == null) return

        applyInsetsToToolbar(insets)
        // Saved after the toolbar is resized so that later header inflation and top-margin math
        // include the status-bar inset.
        topInset = insets.top
    }

    override fun ensureNeededDataLoaded() {
        // Loading missing data reuses the presenter's retry action.
        presenter.onTappedTryAgain()
    }

    override fun showProgress() {
        super.showProgress()
    }

    override fun hideProgress() {
        super.hideProgress()
    }

    private fun applyInsetsToToolbar(insets: Rect) {
        // The toolbar grows by the top inset, and the matching top padding keeps its contents
        // below the system bar.
        val height = resources.getDimensionPixelSize(R.dimen.discover_toolbar_height) + insets.top
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            height
        )
        binding.discoverToolbar.layoutParams = params
        binding.discoverToolbar.setPadding(0, insets.top, 0, 0)
    }

    override fun onCurrentTabSelected() {
        presenter.onCurrentTabSelected()
    }

    private fun invalidateScrollDependentViews() {
        // maxImageHeight == null if layout content is empty
        if (maxImageHeight != null) {
            // calculate image height
            val sizeAfterModifier = maxImageHeight!!.toFloat() - totalScroll.toFloat() * 1.6f
            // we can't make image height < imageMinHeight
            val finalValue = max(minImageHeight.toFloat(), sizeAfterModifier).toInt()

            // With a max of 1000 and a min of 200, the clamp first takes hold at totalScroll 500,
            // and that value is recorded once until the view is destroyed.
            if (finalValue == minImageHeight && scrollAmountAtMinImageHeight == null) {
                scrollAmountAtMinImageHeight = totalScroll
            }

            // this var will be used in calculation of topMargin
            //  this value is 0 if we should just scroll headerBar, and nonzero after it reaches the top
            var scroll = 0
            // Past the recorded point the offset is negative; for example, recorded 500 and
            // totalScroll 600 give -100, which pushes the container up 100 px.
            if (scrollAmountAtMinImageHeight != null && scrollAmountAtMinImageHeight!! < totalScroll) {
                scroll = scrollAmountAtMinImageHeight!! - totalScroll
            }

            // topMargin is the margin for top (this value is 0 for the bottom position of header-coordinates)
            val fraction =
                (finalValue.toFloat() - minImageHeight) / (maxImageHeight!! - minImageHeight).toFloat()
            // The margin is (inset + toolbar) * (1 - fraction), so the image slides down under the
            // toolbar as it collapses; with no inset, a toolbar of 150 and a fraction of 0.4 give
            // 90.
            val topMargin: Int =
                topInset?.let { (it + toolbarHeight) - ((it + toolbarHeight) * fraction) }?.toInt() ?: (toolbarHeight - (toolbarHeight * fraction)).toInt()

            val layoutParams =
                binding.featuredImageContainer.layoutParams as FrameLayout.LayoutParams
            layoutParams.height = finalValue
            layoutParams.topMargin = topMargin + scroll
            binding.featuredImageContainer.layoutParams = layoutParams

            // headerHeight is null until the header view is inflated, and until then the toolbar
            // keeps its current state.
            headerHeight?.let { header ->
                // update toolbar hidden state
                onHeaderVisibilityChanged(isHeaderVisible = totalScroll < header)
            }
        }
    }

    private fun onHeaderVisibilityChanged(isHeaderVisible: Boolean) {
        // The toolbar is hidden while the header is on screen and shown with animation once
        // totalScroll reaches the header height.
        if (isHeaderVisible) {
            binding.discoverToolbar.hide(animated = true)
        } else {
            binding.discoverToolbar.show(animated = true)
        }
    }

    override fun onSearchClicked(anchor: Point?) {
        presenter.onSearchClicked(anchor)
    }

    override fun onLocationSelected(location: Location) {
        presenter.onLocationSelected(location)
    }

    override fun onFeaturedImageClicked() {
        presenter.onFeaturedImageClicked()
    }


    // Contract methods

    override fun setLocations(locations: List<Location>, current: Location) {
        (listHeader as? DiscoverHeader)?.setLocations(locations, current)

        binding.discoverToolbar.setLocations(locations, current)

        // Cached so that a header inflated after this call can receive the same locations.
        this.locations = locations
        currentLocation = current
    }

    override fun scrollListToTop() {
        binding.modulesList.smoothScrollToPosition(0)
    }

    override fun setContentModules(modules: List<DiscoverItem>, scrollToTop: Boolean) {
        val adapter = adapter ?: return
        adapter.setItems(modules.toMutableList())
        if (scrollToTop) {
            // The counter is reset directly so the image math matches the jump back to the top.
            totalScroll = 0
            binding.modulesList.scrollToPosition(0)
        }
    }

    override fun setFeaturedImageUrl(url: String?) {
        // A null url clears the image; otherwise the optimized url is sized from the view's
        // current width, height and screen density.
        binding.featuredImage.setImageURI(url?.let {
            ContentfulUrlImageUtils.getOptimizationUrl(
                resources.displayMetrics.density,
                binding.featuredImage.width,
                binding.featuredImage.height,
                it
            )
        })
    }

    override fun trackProductClicked(show: ShowSummary, location: Location?, position: Int) {
        SegmentAnalytics.Event.ProductClicked(show, location, position).track()
    }

    /**
     * Builds the list's first item, the header, and records its height for the toolbar logic.
     */
    private val headerSupplier = object : HeaderFooterAdapter.HeaderFooterSupplier {
        override fun getHeaderView(parent: ViewGroup): View {
            val binding = AdapterDiscoverHeaderBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )

            // update the first header margin so that it doesn't sit under the toolbar
            val margin =
                resources.getDimensionPixelSize(R.dimen.margin16) + (topInset ?: 0)
            (binding.root.layoutParams as RecyclerView.LayoutParams).apply {
                topMargin = margin
                binding.root.layoutParams = this
            }

            val headerHeight = margin + resources.getDimensionPixelSize(R.dimen.discover_header_height)
            // The bottom padding fills the list height except for a peek of the first module; for
            // example, a parent of 2000, a header of 340 and a peek of 100 give 1560.
            binding.discoverHeader.setPadding(
                binding.root.paddingLeft,
                binding.root.paddingTop,
                binding.root.paddingRight,
                parent.height - headerHeight - resources.getDimensionPixelSize(R.dimen.discover_first_module_peek_height)
            )
            // Publishing this value enables the show and hide switch in
            // invalidateScrollDependentViews.
            this@DiscoverFragment.headerHeight = headerHeight

            binding.discoverHeader.setOnClickListener { onFeaturedImageClicked() }
            binding.root.listener = this@DiscoverFragment
            // Applies locations the presenter delivered before this header existed; both the list
            // and the current location must be present.
            locations?.let { ls ->
                currentLocation?.let { c ->
                    binding.root.setLocations(ls, c)
                }
            }

            listHeader = binding.root
            return binding.root
        }

        // The footer is an empty plain View.
        override fun getFooterView(parent: ViewGroup?): View? = View(parent?.context)
    }

    // Contract methods - navigation
    override fun openSearch(anchor: Point?) {
        // Search is passed to the activity-scoped view model; the anchor is not used.
        viewModel.onSearchSelected()
    }

    override fun openShow(showId: Int) {
        val context = context ?: return
        startActivity(ShowRoutingUtils.getIntentForShowDetails(context, showId))
    }

    override fun openDiscoverList(showList: ProductList) {
        val context = context ?: return
        startActivity(ShowListActivity.newInstance(context, showList.id))
    }

    override fun openLink(url: String) {
        val intent = Intent(context, WebViewActivity::class.java)
        // The target page is passed to WebViewActivity under the key "arg_url".
        intent.putExtra("arg_url", url)
        startActivity(intent)
    }

    companion object
}
