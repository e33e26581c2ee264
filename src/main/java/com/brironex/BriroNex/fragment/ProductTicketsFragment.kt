/*
 * Shows a product's ticket calendar plus lottery and rush sections, all filled from a
 * ProductDetailsViewModel shared with the host activity. Once the view exists it observes
 * productionData, and on every Success it sets up the info notice, the tickets view and the
 * access-program views. Clicks in those views are passed back to the view model. The rush helper
 * made during setup is later told about activity results and about destruction.
 */
package com.brironex.BriroNex.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import com.brironex.BriroNex.R
import com.brironex.BriroNex.activity.ActivityBase
import com.brironex.BriroNex.extensions.px
import com.brironex.BriroNex.extensions.hasLottery
import com.brironex.BriroNex.extensions.hasRush
import com.brironex.BriroNex.helpers.ShowRushViewHelper
import com.brironex.BriroNex.interfaces.OnDayClickedListener
import com.brironex.BriroNex.interfaces.OnShowtimeClickListener
import com.brironex.BriroNex.manager.RushManager
import com.brironex.BriroNex.manager.SegmentManager
import com.brironex.BriroNex.manager.UserManager
import com.brironex.BriroNex.repositories.Resource
import com.brironex.BriroNex.viewmodel.ProductDetailsViewModel
import com.brironex.data.DateNoTime
import com.brironex.data.Show
import com.brironex.data.Showtime
import com.brironex.data.contentful.ContentfulProduct
import com.brironex.ui.view.InfoIconView
import com.brironex.ui.view.showOrHideWithCondition
import com.brironex.ui.view.showdetails.ShowLotteryView
import com.brironex.ui.view.showdetails.ShowRushLotteryViewBase
import com.brironex.ui.view.showdetails.ShowRushView
import com.brironex.ui.view.showdetails.ShowTicketsView
import java.lang.ref.WeakReference
import java.util.Calendar

class ProductTicketsFragment : FragmentBase()  {
    /**
     * Stays null until the rush view's setup block runs; the safe calls in onDestroy and
     * onActivityResult do nothing while it is null.
     */
    private var rushCardHelper: ShowRushViewHelper? = null
    /**
     * Last clicked day; once it is non-null, later day clicks skip onClickDay and the scroll.
     */
    private var selectedDate: DateNoTime? = null

    /**
     * activityViewModels scopes this model to the host activity, so state and click handling are
     * shared with that activity.
     */
    private val model: ProductDetailsViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_product_tickets, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observation is bound to viewLifecycleOwner, which exists only once the view is created,
        // so it starts here.
        initFromVM()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Forwards destruction to the rush helper so it can release what it holds for the
        // activity.
        rushCardHelper?.onActivityDestroy()
    }

    private fun initFromVM() {
        model.productionData.observe(viewLifecycleOwner) { showData ->
            if(showData is Resource.Success) {
                // A missing note becomes an empty string, which makes the condition below hide the
                // info view.
                val specialNote = showData.safeData.specialNote1 ?: ""
                requireView().findViewById<InfoIconView>(R.id.info_view).showOrHideWithCondition(
                    { specialNote.isNotEmpty() },
                    { view ->
                        view.setTitle(view.context.getString(R.string.product_details_know_before_you_go))
                        view.setMessage(specialNote)
                    }
                )

                // Runs on each Success emission, so listeners and show data are set again every
                // time the data changes.
                initTicketsView(showData.safeData.show, showData.safeData.product.hideSetAlertCTA, model.initialSelectedDate)
                initAccessProgramViews(showData.safeData.show, showData.safeData.product)
            }
        }
    }

    private fun initTicketsView(show: Show, hideSetAlertCTA: Boolean, initialDate: Calendar?) {
        requireView().findViewById<ShowTicketsView>(R.id.show_tickets).setDayClickedListener(object: OnDayClickedListener {
            override fun onDayClicked(date: DateNoTime?) {
                // selectedDate is assigned after this check, so only the first click in this
                // fragment instance reaches onClickDay and the scroll, and that click's date must
                // be non-null because of the !!.
                if (selectedDate == null) {
                    model.onClickDay(date!!)
                    scrollIfNeeded()
                }
                selectedDate = date;
            }
        })
        requireView().findViewById<ShowTicketsView>(R.id.show_tickets).setShowtimeClickListener(object: OnShowtimeClickListener {
            override fun onShowtimeClick(showtime: Showtime?) {
                // The showtime must be non-null here; the view model opens ticket selection for it
                // within this show.
                model.onClickOpenTicketSelection(showtime!!, show)
            }
        })

        requireView().findViewById<ShowTicketsView>(R.id.show_tickets).setGetTicketsClickListener(object: OnShowtimeClickListener {
            override fun onShowtimeClick(showtime: Showtime?) {
                // Streaming uses only the ids of the showtime and the show.
                model.onClickOpenStreamingShow(showtime!!.id, show.id)
            }
        })

        requireView().findViewById<ShowTicketsView>(R.id.show_tickets).setShow(show, initialDate)
        // Checked after setShow so availability reflects this show; an unavailable view stays
        // visible unless the set-alert prompt is also hidden.
        if (requireView().findViewById<ShowTicketsView>(R.id.show_tickets).isUnavailable() && hideSetAlertCTA) {
            requireView().findViewById<ShowTicketsView>(R.id.show_tickets).visibility = View.GONE;
        }
    }

    private fun initAccessProgramViews(show: Show, product: ContentfulProduct) {
        //LOTTERY
        requireView().findViewById<View>(R.id.lottery_divider).showOrHideWithCondition(
            { show.hasLottery }
        )

        requireView().findViewById<ShowLotteryView>(R.id.lottery_view).showOrHideWithCondition(
            { show.hasLottery },
            { view ->
                view.setShowAndProduct(show, product)
                view.listener = object: ShowRushLotteryViewBase.Listener {
                    override fun onClick() {
                        model.onClickLotteryActionButton()
                    }
                    override fun onClickLearnMore() {
                        model.onClickLotteryLearnMore()
                    }
                }
            }
        )

        //RUSH
        requireView().findViewById<View>(R.id.rush_divider).showOrHideWithCondition(
            { show.hasRush }
        )
        requireView().findViewById<ShowRushView>(R.id.rush_view).showOrHideWithCondition(
            { show.hasRush },
            { view ->
                view.setShowAndProduct(show, product)
                // The host activity must extend ActivityBase or this cast throws; the helper gets
                // only a weak reference to it.
                val activityBase = activity as ActivityBase
                rushCardHelper = ShowRushViewHelper(
                    WeakReference<ActivityBase?>(activityBase),
                    show,
                    product,
                    view,
                    UserManager.getInstance(),
                    RushManager.getInstance(),
                    SegmentManager.getInstance()
                )
            }
        )
    }

    private fun scrollIfNeeded() {
        val loc = IntArray(2)
        requireView().findViewById<ShowTicketsView>(R.id.show_tickets).getLocationOnScreen(loc)
        // Falls back to 48.px when the fragment has no context.
        val tabHeight = context?.resources?.getDimensionPixelSize(R.dimen.kondo_tab_layout_height) ?: 48.px
        // Distance from the tickets view's screen top to just below the tabs plus a 24.px margin;
        // e.g. top at 600, tabs 144, margin 72 gives 384 to scroll, while a top at 150 gives a
        // negative value and no scroll.
        val scrollRequired = loc[1] - tabHeight - 24.px
        if (scrollRequired > 0) {
            requireView().findViewById<NestedScrollView>(R.id.scroll_view).smoothScrollBy(0, scrollRequired)
        }
    }

    private fun refreshLotteryView() {
        requireView().findViewById<ShowLotteryView>(R.id.lottery_view).updateViewsSpecific()
    }

    override fun onResume() {
        super.onResume()
        // The lottery view is refreshed on each resume, including after returning from another
        // screen.
        refreshLotteryView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the request and result codes reach the rush helper; the returned Intent is not
        // used.
        rushCardHelper?.onActivityResult(requestCode, resultCode)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
