/*
 * Wires the show page's views to ProductDetailsViewModel, which owns the data and decides
 * navigation. Clicks go to the model, and three observers render its footer state, its events and
 * the production load. The tabs mix two kinds of content: tickets and health and safety are
 * fragments shown or hidden in one container, while info and venue are views toggled by
 * visibility. The venue view gets the activity's lifecycle calls forwarded to it.
 */
package com.brironex.BriroNex.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.activity.viewModels
import com.brironex.BriroNex.R
import com.brironex.BriroNex.fragment.ProductCovidFragment
import com.brironex.BriroNex.fragment.ProductTicketsFragment
import com.brironex.BriroNex.repositories.Resource
import com.brironex.BriroNex.utils.CalendarLink
import com.brironex.BriroNex.utils.ShowRoutingUtils
import com.brironex.BriroNex.viewmodel.ProductDetailsViewModel
import com.brironex.BriroNex.viewmodel.ProductDetailsViewModel.Event
import com.brironex.BriroNex.viewmodel.ProductDetailsViewModel.FooterState
import com.brironex.data.Production
import com.brironex.ui.view.showdetails.ShowInfoView
import com.brironex.ui.view.showdetails.ShowVenueView
import com.google.android.material.tabs.TabLayout

/**
 * The show page of the show in the "showId" extra. Extras from ShowRoutingUtils open it on the
 * calendar, the review form, rush or the lottery once the show has loaded.
 */
class ProductDetailsActivity : ActivityBase() {
    /**
     * The order must match the tab titles added in initTabs, because a tab's position indexes
     * Tab.values() and the tickets tab is selected by ordinal.
     */
    enum class Tab { TICKETS, INFO, VENUE, COVID }

    private val model: ProductDetailsViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_details)
        initTabs(savedInstanceState)
        // The venue view needs the saved state and later the resume, pause and destroy calls that
        // the overrides below pass on.
        findViewById<ShowVenueView>(R.id.product_details_venue).onCreate(savedInstanceState)
        findViewById<View>(R.id.share_button).setOnClickListener { model.onClickShare() }
        findViewById<View>(R.id.bookmark_button).setOnClickListener { model.onClickBookmark(this) }
        findViewById<View>(R.id.product_details_footer_button).setOnClickListener { model.onClickGetTickets() }
        // Reads model.showId at click time, so it uses the current id rather than the one set at
        // creation.
        findViewById<ShowInfoView>(R.id.product_details_info).setListener {
            startActivity(Intent(this, ShowFullInfoActivity::class.java).putExtra("showId", model.showId))
        }
        model.footerState.observe(this) { showFooter(it) }
        // The safe cast turns a missing extra, or one of another type, into null.
        model.openToCalendarLinkOnLoad = intent.getSerializableExtra("calendarLink") as? CalendarLink
        model.openToReviewModalLinkOnLoad = intent.getStringExtra("reviewModalLink")
        model.event.observe(this) { onEvent(it) }
        model.productionData.observe(this) {
            when (it) {
                is Resource.Loading -> showProgress()
                is Resource.Error -> showErrorScreenOrDialog(it.errorResponse, { model.onTryAgainClicked() }, true)
                is Resource.Success -> {
                    hideProgress()
                    showProduction(it.safeData)
                    // Opened once: the extras are dropped after the first load.
                    if (intent.getBooleanExtra("openToRush", false)) model.onClickRushAction()
                    if (intent.getBooleanExtra("openToLottery", false)) model.onClickLotteryActionButton()
                    intent.removeExtra("openToRush")
                    intent.removeExtra("openToLottery")
                }
            }
        }
        // Set last: it starts the load, whose events the observers above must see.
        model.showId = intent.getIntExtra("showId", -1)
    }

    /** Tickets and health and safety are the first-commit fragments; info and venue are views. */
    private fun initTabs(savedInstanceState: Bundle?) {
        // After recreation the FragmentManager restores both fragments by tag, so adding them
        // again would duplicate them. commitNow makes them findable straight away for showTab.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.product_details_fragment_container, ProductTicketsFragment(), Tab.TICKETS.name)
                .add(R.id.product_details_fragment_container, ProductCovidFragment(), Tab.COVID.name)
                .commitNow()
        }
        val tabs = findViewById<TabLayout>(R.id.tab_layout)
        // Titles are added in Tab order so that position and enum line up.
        listOf(R.string.product_details_tab_tickets, R.string.product_details_tab_info, R.string.product_details_tab_venue, R.string.covid_protocols_title)
            .forEach { tabs.addTab(tabs.newTab().setText(it)) }
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The model is told of the tab before the content switches.
                model.onViewTab(Tab.values()[tab.position])
                showTab(Tab.values()[tab.position])
            }
            override fun onTabUnselected(tab: TabLayout.Tab) = Unit
            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })
        // TabLayout selects the first tab added, so this normally shows TICKETS; with no selection
        // the position is -1 and is raised to 0.
        showTab(Tab.values()[tabs.selectedTabPosition.coerceAtLeast(0)])
    }

    /**
     * At most one fragment is shown: for INFO or VENUE both are hidden. For example, VENUE hides
     * tickets and health and safety, sets info to GONE and venue to VISIBLE. A fragment missing
     * from the manager is skipped.
     */
    private fun showTab(tab: Tab) {
        val transaction = supportFragmentManager.beginTransaction()
        listOf(Tab.TICKETS, Tab.COVID).forEach { fragmentTab ->
            supportFragmentManager.findFragmentByTag(fragmentTab.name)?.let { if (fragmentTab == tab) transaction.show(it) else transaction.hide(it) }
        }
        transaction.commitNow()
        findViewById<View>(R.id.product_details_info).visibility = if (tab == Tab.INFO) View.VISIBLE else View.GONE
        findViewById<View>(R.id.product_details_venue).visibility = if (tab == Tab.VENUE) View.VISIBLE else View.GONE
    }

    /**
     * Runs on every successful load. The venue view is updated only when the show has an address,
     * so otherwise it keeps any earlier content.
     */
    private fun showProduction(production: Production) {
        findViewById<TextView>(R.id.product_details_title).text = production.show.name
        findViewById<View>(R.id.bookmark_button).isSelected = model.isShowBookmarked()
        findViewById<ShowInfoView>(R.id.product_details_info).setShow(production.show)
        findViewById<ShowInfoView>(R.id.product_details_info).setInstitutionName(production.show.venueName)
        if (production.show.venueAddress != null) findViewById<ShowVenueView>(R.id.product_details_venue).setShow(production.show)
        // The tour row shows only when the product has a tour id, and the click re-checks it
        // before asking the model to open the touring sheet.
        findViewById<View>(R.id.product_details_tour).visibility = if (production.product.tourId != null) View.VISIBLE else View.GONE
        findViewById<View>(R.id.product_details_tour).setOnClickListener {
            production.product.tourId?.let { model.onClickOpenTouringSheet(it, production.show.id) }
        }
    }

    /**
     * None hides the whole footer. The price text is set only for GetTickets and is cleared to
     * null for other states. The button label comes from GetTickets or NoPrice, and any other
     * state falls to the generic label; for example, NoPrice with PickYourSeats shows "pick your
     * seats" with no price.
     */
    private fun showFooter(state: FooterState) {
        findViewById<View>(R.id.product_details_footer).visibility = if (state is FooterState.None) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.product_details_footer_price).text =
            (state as? FooterState.GetTickets)?.let { getString(R.string.cross_app_from_price, it.lowPrice.displayRounded) }
        val button = (state as? FooterState.GetTickets)?.ctaButton ?: (state as? FooterState.NoPrice)?.ctaButton
        findViewById<Button>(R.id.product_details_footer_button).setText(when (button) {
            FooterState.Button.GetNoFeeTickets -> R.string.product_details_cta_get_no_fee_tickets
            FooterState.Button.PickYourSeats -> R.string.product_details_cta_pick_your_seats
            FooterState.Button.GetGiftCard -> R.string.product_details_cta_get_gift_card
            else -> R.string.cross_app_get_tickets
        })
    }

    // The venue map follows the activity's lifecycle.
    override fun onResume() {
        super.onResume()
        findViewById<ShowVenueView>(R.id.product_details_venue).onResume()
    }

    /**
     * The venue view is paused and destroyed before the activity's own call, and resumed after it,
     * so it runs inside the activity's lifecycle.
     */
    override fun onPause() {
        findViewById<ShowVenueView>(R.id.product_details_venue).onPause()
        super.onPause()
    }

    override fun onDestroy() {
        findViewById<ShowVenueView>(R.id.product_details_venue).onDestroy()
        super.onDestroy()
    }

    /**
     * Most events just open another screen. Register or log in runs the event's onSuccess only on
     * RESULT_OK. Get tickets selects the tickets tab, which goes through the tab listener to the
     * model and showTab; if the tab is already selected, the reselect callback does nothing.
     */
    private fun onEvent(event: Event) {
        when (event) {
            is Event.OnSelectTour -> startActivity(TourStopSelectionActivity.newInstance(this, event.tourId, event.showId))
            is Event.OnSelectLotteryLearnMore -> startActivity(Intent(this, LotteryInfoActivity::class.java).putExtra("text", event.text))
            is Event.OnSelectEnterLottery -> startActivity(NewLotteryActivity.newInstance(this, event.showId, event.startOnSocialShare))
            is Event.OnSelectRush -> startActivity(ShowRoutingUtils.getIntentForRush(this, event.showId))
            is Event.OnSelectShowtime -> startActivity(NewTicketSelectionActivity.newInstance(this, event.show.id, event.showtime.id))
            is Event.OnSelectStreamingShow -> startActivity(StreamingShowActivity.newInstance(this, event.showId, event.showtimeId))
            is Event.OnTapGetOpenAttractionTickets -> startActivity(AttractionTicketSelectionActivity.newInstance(this, event.show, event.showtime))
            is Event.OnBookmarkUpdated -> findViewById<View>(R.id.bookmark_button).isSelected = event.isBookmarked
            is Event.OnShareShow -> startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, event.message), null))
            is Event.OnTapLink -> startActivity(Intent(this, WebViewActivity::class.java).putExtra("arg_url", event.link))
            is Event.OnDeepLinkToReviewModal -> startActivity(ComposeWebViewActivity.newIntent(this, event.reviewModalUrl, shouldUseCookies = true))
            is Event.OnSelectRegisterOrLogIn -> startActivityForResult(LoginSignUpActivity.newInstance(this, event.shouldOpenToSignUp, event.intent)) { if (it.resultCode == RESULT_OK) event.onSuccess() }
            is Event.OnTapGetTickets -> findViewById<TabLayout>(R.id.tab_layout).getTabAt(Tab.TICKETS.ordinal)?.select()
            else -> Unit
        }
    }
}
