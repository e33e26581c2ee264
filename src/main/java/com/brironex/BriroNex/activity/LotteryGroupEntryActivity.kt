/*
 * Lets the user pick several showtimes of one show and a ticket count for a lottery entry, then
 * hands off to checkout or registration. The activity only displays data and forwards input.
 * Showtime toggles from the grid adapter, ticket count changes and submit taps go to the
 * presenter. The presenter pushes back the header text, the showtime map, the ticket range and the
 * button state through the contract methods. The presenter is created only after all views and
 * listeners are wired in onCreate, and start() runs last, so anything it calls back into finds the
 * layout ready. A registration result comes back through onActivityResult.
 */
package com.brironex.BriroNex.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brironex.BriroNex.R
import com.brironex.BriroNex.adapter.LotterySelectableShowtimesAdapter
import com.brironex.BriroNex.constants.AnalyticsFields
import com.brironex.BriroNex.contracts.LotteryGroupEntryContract
import com.brironex.BriroNex.manager.SegmentManager
import com.brironex.BriroNex.presenters.LotteryGroupEntryPresenter
import com.brironex.data.DateNoTime
import com.brironex.data.Showtime
import com.brironex.ui.utils.DialogUtils
import com.brironex.ui.view.FontButton
import com.brironex.ui.view.LotteryEntryHeaderView
import com.brironex.ui.view.TicketsNumberSelectionView

class LotteryGroupEntryActivity : ToolbarActivityBase(), LotteryGroupEntryContract.View, TicketsNumberSelectionView.TicketsNumberListener {

    /**
     * Stays null until the end of onCreate. Every listener reaches it through a safe call, so
     * input that fires earlier is silently dropped.
     */
    private var presenter: LotteryGroupEntryContract.Presenter? = null
    private var adapter: LotterySelectableShowtimesAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_lottery_group_entry)

        setupRecyclerView()

        findViewById<TicketsNumberSelectionView>(R.id.ticket_number_selector).numberListener = this

        findViewById<FontButton>(R.id.submit_button).setOnClickListener { presenter?.onClickedNext() }

        // Becomes -1 when the extra is absent, for example if the activity is not started through
        // newIntent. The presenter receives that value unchanged.
        val showId = intent.getIntExtra(SHOW_ID_PARAM, -1)
        presenter = LotteryGroupEntryPresenter(this, this, showId)
        presenter?.start()
    }

    /**************************************************************************/
    // region Private
    /**************************************************************************/

    private fun setupRecyclerView() {
        adapter =
            LotterySelectableShowtimesAdapter(
                this,
                object : LotterySelectableShowtimesAdapter.Listener {
                    override fun onShowtimeSelectionChanged(changedShowtime: Showtime, isSelected: Boolean) {
                        presenter?.onShowtimeSelectionChanged(changedShowtime, isSelected)
                    }
                }
            )

        // Each row has two spans. A position for which the adapter reports 2 fills the whole row,
        // and one reporting 1 takes one column. While the adapter is null, every item falls back
        // to full width.
        val layoutManager = GridLayoutManager(this, 2)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return adapter?.spanSize(position) ?: 2
            }
        }

        findViewById<RecyclerView>(R.id.showtimes_list).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.showtimes_list).adapter = adapter
        findViewById<RecyclerView>(R.id.showtimes_list).addItemDecoration(LotterySelectableShowtimesItemDecoration(resources))
        findViewById<RecyclerView>(R.id.showtimes_list).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // canScrollVertically(1) stays true while more content lies below the visible
                // area. The top shadow over the submit bar therefore shows only while the list can
                // still scroll down, and turns transparent once the bottom is reached.
                val showShadow = recyclerView.canScrollVertically(1)
                findViewById<LinearLayout>(R.id.submit_button_container).setBackgroundResource(if (showShadow) R.drawable.shadow_top else R.color.transparent)
            }
        })
    }

    // endregion

    /**************************************************************************/
    // region TicketsNumberListener
    /**************************************************************************/

    override fun onTicketsNumberChange(number: Int) {
        presenter?.onChangedTicketQuantity(number)
    }

    /**
     * Reaching the maximum is not reported to the presenter.
     */
    override fun onTicketsNumberReachedMaxValue() {}

    // endregion

    /**************************************************************************/
    // region LotteryGroupEntryContract.View
    /**************************************************************************/

    override fun setShowtimesMap(showtimes: Map<DateNoTime, List<Showtime>>) {
        adapter?.setShowtimesMap(showtimes)
    }

    override fun setShowHeaderInfo(showName: String, venueName: String?, venueImageUrl: String?, colorId: Int, shadowColorId: Int, priceString: String) {
        val header = findViewById<LotteryEntryHeaderView>(R.id.header)
        header.setShowName(showName)
        header.setVenueName(venueName)
        header.setPosterImageUrl(venueImageUrl)
        header.setColors(colorId, shadowColorId)
        header.setWinnerPriceText(priceString)
    }

    override fun setTicketQuantityText(ticketQuantity: String) {
        findViewById<LotteryEntryHeaderView>(R.id.header).setTicketQuantityText(ticketQuantity)
    }

    override fun setNumEntrySummaryText(entrySummaryText: String) {
        findViewById<LotteryEntryHeaderView>(R.id.header).setEntrySummaryText(entrySummaryText)
    }

    override fun setNextButtonEnabled(enabled: Boolean) {
        // Only the background changes. The button stays clickable, so every tap still reaches
        // presenter.onClickedNext, and that method has to decide whether to proceed.
        findViewById<FontButton>(R.id.submit_button).setBackgroundResource(if (enabled) R.drawable.red_ripple_background else R.color.grey_5)
    }

    override fun setTicketQuantityRange(minRequiredNumber: Int, maxNumber: Int, defaultNumber: Int) {
        findViewById<TicketsNumberSelectionView>(R.id.ticket_number_selector).defaultNumber = defaultNumber
        findViewById<TicketsNumberSelectionView>(R.id.ticket_number_selector).setRange(minRequiredNumber, maxNumber)
    }

    override fun close() {
        finish()
    }

    /**
     * Opens checkout in bulk mode, with all chosen showtime ids in one int array. This activity is
     * not finished here and stays on the back stack unless the presenter calls close().
     */
    override fun showCheckoutScreen(showId: Int, showtimeIds: IntArray, numTickets: Int) {
        val i = Intent(this, LotteryCheckoutActivity::class.java)
        i.putExtra(BULK_ENTRY_PARAM, true)
        i.putExtra(SHOWTIME_IDS_PARAM, showtimeIds)
        i.putExtra(NUM_TICKETS_PARAM, numTickets)
        i.putExtra(SHOW_ID_PARAM, showId)
        startActivity(i)
    }

    override fun showRegistrationScreen() {
        // The analytics intent is recorded before registration starts, so the registration flow
        // sees it as entering the lottery.
        SegmentManager.getInstance().setRegistrationIntent(AnalyticsFields.Intent.ENTER_LOTTERY)
        startActivityForResult(RegistrationActivity.newInstance(this, AnalyticsFields.Source.LOTTERY), REGISTRATION_REQUEST)
    }

    override fun showMessage(title: String, message: String) {
        DialogUtils.showMessage(this, title, message)
    }

    // endregion

    /**************************************************************************/
    // region Activity lifecycle
    /**************************************************************************/

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or other results are ignored. The presenter hears only of a successful
        // registration or login.
        if (requestCode == REGISTRATION_REQUEST && resultCode == Activity.RESULT_OK) {
            presenter?.onUserRegisteredOrLoggedIn()
        }
    }

    // endregion

    companion object {
        private const val SHOW_ID_PARAM = "show_id"
        private const val BULK_ENTRY_PARAM = "bulk_entry"
        private const val SHOWTIME_IDS_PARAM = "showtime_ids"
        private const val NUM_TICKETS_PARAM = "num_tickets"
        /**
         * Request code used to match the registration result in onActivityResult.
         */
        private const val REGISTRATION_REQUEST = 100

        /**
         * The extra keys are private, so this is the way for callers to pass the show id that
         * onCreate reads.
         */
        fun newIntent(context: Context, showId: Int): Intent {
            val intent = Intent(context, LotteryGroupEntryActivity::class.java)
            intent.putExtra(SHOW_ID_PARAM, showId)
            return intent
        }
    }
}
