/*
 * A full-screen search screen: text typed into the search field starts a delayed, paged search
 * through SearchManager. The manager's listener callbacks build a ViewState, and updateView uses
 * it to show recent searches, a two-column results grid with a header and a loading footer, a
 * no-results panel, or an error toast. The text watcher, the scroll listener and the result
 * callbacks share the paging state. A new query resets offset to 0, and each loaded page adds 20.
 * A scroll to the bottom asks for the next page only once, until a page loads or an error arrives.
 * The screen opens with a circular reveal from the touch point in the launching intent, and a page
 * fetched at creation supplies the product list shown when a search finds nothing.
 */
package com.brironex.BriroNex.activity

import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brironex.BriroNex.R
import com.brironex.BriroNex.analytics.SegmentEvent
import com.brironex.BriroNex.constants.AnalyticsFields
import com.brironex.BriroNex.extensions.getPx
import com.brironex.BriroNex.manager.SearchManager
import com.brironex.BriroNex.manager.SegmentManager
import com.brironex.BriroNex.manager.locations.LocationsManager
import com.brironex.BriroNex.utils.ShowRoutingUtils
import com.brironex.data.SearchRecord
import com.brironex.data.ShowSummary
import com.brironex.data.contentful.ContentfulContent
import com.brironex.data.contentful.ContentfulContentModule
import com.brironex.data.contentful.Location
import com.brironex.data.contentful.ProductList
import com.brironex.server.ServerCallBase
import com.brironex.server.ServerResponse
import com.brironex.server.api.call.content.ApiGetPage
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.content.ApiPageParser
import com.brironex.ui.Color
import com.brironex.ui.utils.FontUtils
import com.brironex.ui.utils.KeyboardUtils
import com.brironex.ui.view.FitSystemWindowsContainer
import com.brironex.ui.view.FontEditText
import com.brironex.ui.view.FontTextView
import com.brironex.ui.view.SideScrollListModuleView

import io.codetail.animation.ViewAnimationUtils

/**
 * The one instance serves as the search listener, as the field's text watcher, as the adapter's
 * item listener and header/footer supplier, and as the listener of the no-results module.
 */
class SearchActivity :
    ActivityBase(),
    SearchManager.Listener,
    TextWatcher,
    ShowPosterAdapter.ListListener,
    ShowPosterAdapter.HeaderFooterSupplier,
    SideScrollListModuleView.Listener {

    private var posterAdapter: ShowPosterAdapter? = null
    /**
     * Start index of the next page to request. It is reset to 0 for a new query and grows by 20
     * after each loaded page, and updateView treats a value of 0 as fresh results.
     */
    private var offset: Int = 0
    /**
     * Cleared once the last page is reached. For example, resultOffset 40 with 55 total gives 60 <
     * 55, which is false, so no further page is requested.
     */
    private var canLoadMoreResults: Boolean = true

    /**
     * Set when a bottom-of-list scroll has requested a page. It blocks repeat requests until a
     * page loads or an error arrives.
     */
    private var hasFetchedNextPageAfterScrollToBottom: Boolean = false

    /**
     * Filled in asynchronously by noResultsPageCallback. It stays null until that call succeeds,
     * and also when the page has no product list.
     */
    private var noResultsModule: ProductList? = null

    /**
     * Built with no looper argument during construction, so it posts to the thread that constructs
     * the activity.
     */
    private val searchCallHandler = Handler()
    /**
     * Runs after the typing pause. It restarts paging at offset 0, searches, then tracks the query
     * text as read at run time, not as it was when the runnable was posted.
     */
    private val searchCallRunnable = object : Runnable {
        override fun run() {
            offset = 0
            searchShows()

            currentSearchString()?.let { search ->
                val locationsManager: LocationsManager = LocationsManager.getInstance()
                val currentLocation: Location = locationsManager.getCurrentLocation()
                SegmentEvent.ProductsSearched(search, currentLocation).track(this@SearchActivity)
            }
        }
    }

    private lateinit var headerView: FontTextView
    private lateinit var loadingView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        // Both views are inflated against the content parent without being attached, so they get
        // layout params (showLoadingView relies on these). The adapter then shows them through
        // getHeaderView and getFooterView.
        loadingView = LayoutInflater.from(this).inflate(R.layout.view_simple_loading, findViewById(R.id.content), false)
        headerView = LayoutInflater.from(this).inflate(R.layout.view_search_results_title, findViewById(R.id.content), false) as FontTextView

        findViewById<ImageView>(R.id.clear_button).setOnClickListener { onTapClearText() }

        // Apply the system window insets as padding to the search bar and the main content
        findViewById<FitSystemWindowsContainer>(R.id.main_content).setOnFitSystemWindowsListener(object : FitSystemWindowsContainer.OnFitSystemWindowsListener {
            override fun onFitSystemWindows(insets: Rect) {
                // Only the top inset goes to the search bar, and its other paddings are kept. The
                // container takes only the bottom inset, so the list stays clear of the navigation
                // area.
                findViewById<ConstraintLayout>(R.id.search_bar).setPadding(
                    /* left = */ findViewById<ConstraintLayout>(R.id.search_bar).paddingLeft,
                    /* top = */ insets.top,
                    /* right = */ findViewById<ConstraintLayout>(R.id.search_bar).paddingRight,
                    /* bottom = */ findViewById<ConstraintLayout>(R.id.search_bar).paddingBottom
                )
                findViewById<FitSystemWindowsContainer>(R.id.main_content).setPadding(
                    /* left = */ 0,
                    /* top = */ 0,
                    /* right = */ 0,
                    /* bottom = */ insets.bottom
                )
            }
        })

        findViewById<FontEditText>(R.id.editable_search_field).addTextChangedListener(this)

        findViewById<RecyclerView>(R.id.search_results_list).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // The bottom check runs on scroll state changes, such as the list settling after a
            // fling, not on every scrolled pixel.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    KeyboardUtils.hideSoftKeyboard(this@SearchActivity)
                }
                if (shouldLoadNextSection(recyclerView)) {
                    // The flag is set before the request so further state changes at the bottom
                    // don't send duplicate page requests.
                    hasFetchedNextPageAfterScrollToBottom = true
                    searchShows()
                }
            }
        })

        // The adapter starts empty, and this activity acts as both its list listener and its
        // header/footer supplier.
        posterAdapter = ShowPosterAdapter(this, ArrayList(), this, PrimaryTextColor.BLACK, this)
        val layoutManager = GridLayoutManager(this, 2)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Uses the adapter's span size for each position in the 2-column grid, or 1 span (half
            // the width) while the adapter is null.
            override fun getSpanSize(position: Int): Int = posterAdapter?.getSpanSize(position) ?: 1
        }
        findViewById<RecyclerView>(R.id.search_results_list).apply {
            this.layoutManager = layoutManager
            adapter = posterAdapter
            posterAdapter?.itemDecoration?.let { addItemDecoration(it) }
        }

        KeyboardUtils.showSoftKeyboard(this, findViewById(R.id.editable_search_field))

        // The extra is put by newIntent; a null point skips the reveal animation.
        animateOpen(intent.getParcelableExtra("touch_point"))

        // Fetched at creation so the module is usually ready before any search returns no results.
        loadNoResultsModule()
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<RecyclerView>(R.id.search_results_list).adapter = null
    }

    override fun onStart() {
        super.onStart()
        // Registered here and removed in onStop, so search callbacks reach this activity only
        // while it is started.
        SearchManager.getInstance().addListener(this)
    }

    override fun onStop() {
        super.onStop()
        SearchManager.getInstance().removeListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Refreshes recent searches on return, for example after openShowDetails has recorded a
        // new entry. This happens only while the field is empty, so shown results are left alone.
        if (currentSearchString().isNullOrEmpty()) {
            updateView(
                ViewState.Empty(
                    recentSearches = SearchManager.getInstance().getRecentSearches()
                )
            )
        }
    }

    override fun onPause() {
        super.onPause()
        KeyboardUtils.hideSoftKeyboard(this)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Passing zero resources turns off the window transition animation.
        overridePendingTransition(0, 0)
    }

    override fun finish() {
        // Reports the query and the adapter's item count, which is null if the adapter is absent,
        // before the activity finishes.
        SegmentManager.getInstance().trackCloseSearch(
            currentSearchString(),
            currentNumResults()
        )
        super.finish()
        overridePendingTransition(0, 0)
    }

    /**
     * The four screens updateView can show. Results carries one page plus flags for the loading
     * footer and for whether the list must restart.
     */
    sealed class ViewState {
        class Empty(val recentSearches: List<SearchRecord>?): ViewState()
        class Results(
            val results: List<ShowSummary>,
            val totalResultCount: Int,
            val isLoading: Boolean,
            val areFreshResults: Boolean
        ) : ViewState()
        class NoResults(noResultsModule: ProductList?) : ViewState()
        class Error() : ViewState()
    }

    /**
     * Each branch sets the visibility of all three panels, except Error, which leaves the current
     * panel in place and only resets paging and shows a toast.
     */
    private fun updateView(viewState: ViewState) {
        when (viewState) {
            is ViewState.Empty -> {
                configureRecentSearchesView(viewState.recentSearches)
                // When the recent list is null or empty the panel is hidden, so an empty results
                // screen shows nothing.
                findViewById<LinearLayout>(R.id.recent_search_list).visibility = if (viewState.recentSearches.isNullOrEmpty()) View.GONE else View.VISIBLE
                findViewById<RecyclerView>(R.id.search_results_list).visibility = View.GONE
                findViewById<ScrollView>(R.id.no_results_view).visibility = View.GONE
            }
            is ViewState.Results -> {
                findViewById<ScrollView>(R.id.no_results_view).visibility = View.GONE
                findViewById<LinearLayout>(R.id.recent_search_list).visibility = View.GONE
                findViewById<RecyclerView>(R.id.search_results_list).visibility = View.VISIBLE

                showLoadingView(viewState.isLoading)

                // A fresh set rebuilds the header, scrolls to the top and clears the adapter
                // before adding. Later pages skip all three, so the adapter gets just the new
                // page.
                if (viewState.areFreshResults) {
                    updateHeaderView(viewState.results.isNotEmpty(), viewState.totalResultCount)
                    findViewById<RecyclerView>(R.id.search_results_list).scrollToPosition(0)
                    posterAdapter?.clearItems()
                }

                posterAdapter?.updateShows(shows = viewState.results)
            }
            is ViewState.NoResults -> {
                configureNoResultsModule(noResultsModule = noResultsModule)
                findViewById<ScrollView>(R.id.no_results_view).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.recent_search_list).visibility = View.GONE
                findViewById<RecyclerView>(R.id.search_results_list).visibility = View.GONE
            }
            is ViewState.Error -> {
                // Hide the footer and allow the next scroll to the bottom to request the page again.
                showLoadingView(false)
                hasFetchedNextPageAfterScrollToBottom = false
                showToast(getString(R.string.cross_app_error_unknown))
            }
        }
    }

    private fun showLoadingView(isLoading: Boolean) {
        // The footer stays in the adapter and is collapsed to a 1-pixel, invisible row rather than
        // removed. This needs the layout params created at inflation.
        val params = loadingView.layoutParams.apply {
            this.height = if (isLoading) ViewGroup.LayoutParams.WRAP_CONTENT else 1
        }
        loadingView.layoutParams = params

        loadingView.visibility = if (isLoading) View.VISIBLE else View.INVISIBLE
    }

    private fun updateHeaderView(hasResults: Boolean, totalResultCount: Int) {
        if (!currentSearchString().isNullOrEmpty()) {
            // The query is HTML-escaped before being wrapped in the colour tag, so typed markup
            // shows as text. For example, a<b becomes a&lt;b.
            val searchString = "<font color=#FF1226>" + TextUtils.htmlEncode(currentSearchString().orEmpty()) + "</font>"
            // The count picks the plural form and is also the first format argument; the
            // highlighted query is the second.
            val resultLabel = resources.getQuantityString(R.plurals.search_results_number_display, totalResultCount, totalResultCount, searchString)
            headerView.text = HtmlCompat.fromHtml(resultLabel, HtmlCompat.FROM_HTML_OPTION_USE_CSS_COLORS)
        } else {
            headerView.text = ""
        }
        // INVISIBLE keeps the header's space in the grid even when there are no results.
        headerView.visibility = if (hasResults) View.VISIBLE else View.INVISIBLE
    }

    private fun searchShows() {
        currentSearchString()?.let { search: String ->
            if (search.isNotEmpty()) {
                // The page size of 20 here must match the +20 steps in onSearchResultsLoaded and
                // the end-of-results test.
                SearchManager.getInstance().search(
                    search,
                    LocationsManager.getInstance().currentLocation,
                    offset,
                    20
                )
            } else {
                // For an empty query no request is sent, and the grid is just cleared.
                posterAdapter?.clearItems()
            }
        }
    }

    private fun loadNoResultsModule() {
        // The page is requested only when the current location has a search page id.
        LocationsManager.getInstance().currentLocation.searchPageId?.let { searchPageId: String ->
            ApiGetPage(
                callback = noResultsPageCallback,
                id = searchPageId
            ).send()
        }
    }

    private fun animateOpen(touchPoint: Point?) {
        touchPoint?.let { point: Point ->
            val layout: LinearLayout = findViewById<LinearLayout>(R.id.content)
            val container: FitSystemWindowsContainer = findViewById<FitSystemWindowsContainer>(R.id.main_content)
            val metrics = DisplayMetrics()
            val windowManager: WindowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
            windowManager.defaultDisplay.getMetrics(metrics)

            container.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // The listener removes itself, so the reveal runs once. Returning false
                    // cancels this first draw, and the content appears through the animation
                    // starting at radius 0.
                    container.viewTreeObserver.removeOnPreDrawListener(this)
                    // The radius is the larger display dimension. For example, 1080×2340 gives
                    // 2340.
                    val finalRadius: Float = Math.max(metrics.widthPixels, metrics.heightPixels).toFloat()
                    val anim = ViewAnimationUtils.createCircularReveal(layout, point.x, point.y, 0f, finalRadius)
                    anim.setInterpolator(AccelerateDecelerateInterpolator())
                    anim.setDuration(300)
                    anim.start()
                    return false
                }
            })
        }
    }

    private fun onTapClearText() {
        // With the field already empty, the clear button closes the screen. Otherwise, clearing
        // the text triggers afterTextChanged, which shows recent searches.
        if (currentSearchString()?.isEmpty() == true) {
            finish()
        } else {
            offset = 0
            findViewById<FontEditText>(R.id.editable_search_field).setText("")
        }
    }

    internal fun openShowDetails(id: Int, name: String) {
        // The show is recorded as a recent search (not a show group) before details open, so
        // onResume can list it on return.
        SearchManager.getInstance().addRecentSearch(SearchRecord(id, false, name))
        startActivity(
            ShowRoutingUtils.getIntentForShowDetails(
                context = this,
                showId = id,
                source = AnalyticsFields.Source.SEARCH
            )
        )
    }

    /**
     * Unlike openShowDetails, this records no recent search. The extras ask the group screen to
     * filter its shows.
     */
    internal fun openShowGroup(showGroupId: Int) {
        val intent = Intent(this, ShowGroupActivity::class.java).apply {
            putExtra("show_group_id", showGroupId)
            putExtra("filter_shows", true)
        }
        startActivity(intent)
    }

    /**
     * On failure noResultsModule stays null, so the no-results panel shows without the module.
     */
    private val noResultsPageCallback = object : ApiCallback<ApiPageParser> {
        override fun onSuccess(call: ServerCallBase<*>?, response: ApiPageParser?) {
            // The page's product list (its first module's first reference). Without one this stays
            // null, and configureNoResultsModule then hides the module and divider.
            noResultsModule = response?.page?.productList
            // This is also called from the NoResults state, so a page that arrives after a
            // no-results answer still fills the module.
            configureNoResultsModule(noResultsModule = noResultsModule)
        }

        override fun onFail(call: ServerCallBase<*>?, response: ServerResponse?) {
        }
    }

    private fun configureNoResultsModule(noResultsModule: ProductList?) {
        if (noResultsModule == null) {
            // INVISIBLE rather than GONE keeps the panel's layout the same whether or not a module
            // loads.
            findViewById<SideScrollListModuleView>(R.id.no_results_shows_module).visibility = View.INVISIBLE
            findViewById<View>(R.id.no_results_module_divider).visibility = View.INVISIBLE
            return
        }
        // The poster size is derived from the screen width in pixels.
        val posterSize = SideScrollListModuleView.calculateSinglePosterSize(resources.displayMetrics.widthPixels)

        findViewById<SideScrollListModuleView>(R.id.no_results_shows_module).setContentModule(
            /* productList = */ noResultsModule,
            /* posterSize = */ posterSize
        )
        findViewById<SideScrollListModuleView>(R.id.no_results_shows_module).listener = this
        findViewById<SideScrollListModuleView>(R.id.no_results_shows_module).visibility = View.VISIBLE
        findViewById<View>(R.id.no_results_module_divider).visibility = View.VISIBLE
    }

    private fun configureRecentSearchesView(recentSearches: List<SearchRecord>?) {
        // A null list returns early and leaves any earlier rows in place. The Empty state still
        // hides the panel in that case.
        recentSearches ?: return

        val rootLayout = findViewById<LinearLayout>(R.id.recent_search_list)

        val views = mutableListOf<TextView>()
        for (recentSearch in recentSearches) {
            views.add(TextView(this).apply {
                text = recentSearch.name
                setTextColor(Color.red)
                typeface = FontUtils.getTypeface(this@SearchActivity, FontUtils.Font.HKGrotesk_Medium)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                gravity = Gravity.CENTER
                setOnClickListener {
                    if (recentSearch.isShowGroup) {
                        openShowGroup(showGroupId = recentSearch.id)
                    } else {
                        openShowDetails(id = recentSearch.id, name = recentSearch.name)
                    }
                    SegmentManager.getInstance().trackSelectRecent()
                }
            })
        }

        // Reset view so previous recent searches are removed
        rootLayout.removeViews(1, rootLayout.childCount - 1)

        for (v in views) {
            val recentSearchRowLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                topMargin = getPx(20)
            }
            // Each row is added with wrap-content size and a 20 dp top margin converted to pixels.
            findViewById<LinearLayout>(R.id.recent_search_list).addView(v, recentSearchRowLayoutParams)
        }
    }

    /**
     * The text is read from the field on every call, so callers always see the current query, or
     * null if the view is missing.
     */
    private fun currentSearchString(): String? = findViewById<FontEditText>(R.id.editable_search_field)?.text?.toString()

    private fun currentNumResults(): Int? = posterAdapter?.realItemCount

    /**
     * Three conditions must all hold: the list can't scroll further down, no bottom-triggered page
     * is pending, and the last page has not yet been reached.
     */
    private fun shouldLoadNextSection(view: RecyclerView): Boolean = !view.canScrollVertically(1) && !hasFetchedNextPageAfterScrollToBottom && canLoadMoreResults

    override fun onShowImageSelected(showId: Int, posterContent: ShowSummary, position: Int?, modulePosition: Int) {
        openShowDetails(
            id = showId,
            name = posterContent.displayName
        )
    }

    override fun onDiscoverListSelected(productList: ProductList, modulePosition: Int) {
        productList.open(this)
    }

    override fun onSelectShow(show: ShowSummary, positionInList: Int) {
        openShowDetails(
            id = show.id,
            name = show.displayName
        )
        // Each result click sends two analytics events with the same show, location and list
        // position.
        LocationsManager.getInstance().currentLocation.let { location: Location ->
            SegmentEvent.SearchResultClicked(show, location, positionInList).track(this)
            SegmentEvent.ProductClicked(show, location, positionInList).track(this)
        }
    }

    override fun getHeaderView(parent: ViewGroup?): View = headerView

    override fun getFooterView(parent: ViewGroup?): View = loadingView

    override fun beforeTextChanged(text: CharSequence, start: Int, count: Int, after: Int) {
        // This runs before the edit, so it clears the grid when the field is still empty and about
        // to get its first character.
        if (currentSearchString()?.isEmpty() == true) {
            posterAdapter?.clearItems()
        }
    }

    override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
    }

    /**
     * An empty field shows recent searches and reopens the keyboard. Otherwise a loading state is
     * shown at once and the search is debounced. For example, typing "cat" quickly reposts the
     * runnable on each key, so one search runs 500 ms after the last key.
     */
    override fun afterTextChanged(text: Editable) {
        currentSearchString()?.let { search: String ->
            if (search.isEmpty()) {
                updateView(
                    ViewState.Empty(
                        recentSearches = SearchManager.getInstance().getRecentSearches()
                    )
                )
                KeyboardUtils.showSoftKeyboard(this, findViewById(R.id.editable_search_field))
            } else {
                // Update view to show loading
                updateView(
                    viewState = ViewState.Results(
                        results = listOf(),
                        totalResultCount = 0,
                        isLoading = true,
                        areFreshResults = true
                    )
                )

                searchCallHandler.removeCallbacks(searchCallRunnable)
                // Get results after nothing has been typed for 500ms
                searchCallHandler.postDelayed(searchCallRunnable, 500)
            }
        }
    }

    override fun onSearchResultsLoaded(showSummaries: List<ShowSummary>, resultOffset: Int, totalResultCount: Int) {
        // Any page arriving ends the pending bottom-scroll request, so the next scroll to the
        // bottom can ask again.
        hasFetchedNextPageAfterScrollToBottom = false
        // Prevent further results from loading if the current offset + results per page is > number of total results
        canLoadMoreResults = resultOffset + 20 < totalResultCount

        // The footer shows only while more pages remain. For example, with 45 total, offsets 0 and
        // 20 show it (20 < 45, 40 < 45), and offset 40 hides it (60 < 45 is false).
        updateView(
            viewState = ViewState.Results(
                results = showSummaries,
                totalResultCount = totalResultCount,
                isLoading = canLoadMoreResults,
                areFreshResults = offset == 0
            )
        )
        // Offset grows only after updateView, so a first page still counts as fresh. Note that it
        // advances by the local offset, not by resultOffset.
        offset += 20
        LocationsManager.getInstance().currentLocation.let { location: Location ->
            SegmentEvent.ProductListViewed(
                productList = analyticsProductList(
                    results = showSummaries,
                    totalResultCount = totalResultCount
                ),
                location = location
            ).track(this@SearchActivity)
        }
    }

    override fun onSearchResultsLoadedNoResults() {
        // Uses the stored module, which may still be null if the page fetch has not finished.
        updateView(viewState = ViewState.NoResults(noResultsModule))
        LocationsManager.getInstance().currentLocation.let { location: Location ->
            SegmentEvent.ProductListViewed(
                productList = analyticsProductList(
                    results = listOf(),
                    totalResultCount = 0
                ),
                location = location
            ).track(this@SearchActivity)
        }
    }

    override fun onSearchResultsLoadedError() {
        // Error resets the paging flag in updateView so scrolling can retry.
        updateView(viewState = ViewState.Error())
    }

    /**
     * Wraps a page in a fixed "SearchResults" list only for analytics. showCount is the total
     * across pages, not this page's size.
     */
    private fun analyticsProductList(results: List<ShowSummary>, totalResultCount: Int): ProductList = ProductList(
        listId = "SearchResults",
        listName = "SearchResults",
        shouldInlinePromo = false,
        displayShows = results,
        scheduledAt = null,
        analyticsId = "SearchResults",
        showCount = totalResultCount
    )

    companion object {
        @JvmStatic
        fun newIntent(context: Context, originatingTouch: Point?): Intent = Intent(context, SearchActivity::class.java).apply {
            putExtra("touch_point", originatingTouch)
        }
    }
}
