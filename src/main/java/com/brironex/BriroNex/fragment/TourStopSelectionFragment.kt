/*
 * Shows a bottom sheet listing tour stops so the user can pick one. The caller sets tourStops,
 * tourName and selectedShowId before the sheet starts. onStart builds a fresh adapter from those
 * values each time and swaps in a new scroll listener and the shared item decoration. A tapped row
 * reports its showId through listener, and closing the sheet calls onDismissFragment. onAttach
 * takes the host context as listener only when it implements Listener.
 */
package com.brironex.BriroNex.fragment

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.brironex.BriroNex.R
import com.brironex.BriroNex.extensions.getPx
import com.brironex.ui.utils.FontUtils
import com.brironex.ui.view.FontTextView
import com.brironex.ui.view.TourStopView
import com.brironex.ui.view.recyclerview.EqualSpacingItemDecoration
import com.brironex.ui.view.recyclerview.HeaderFooterAdapter

import timber.log.Timber

class TourStopSelectionFragment: RoundedBottomSheetDialogFragment() {
    var listener: Listener? = null

    var tourStops: List<TourStopDisplayInformation> = listOf()
    var tourName: String = ""
    /**
     * Compared with each stop's showId when binding, so the default -1 highlights a row only if a
     * stop actually carries that id.
     */
    var selectedShowId: Int = -1

    /**
     * One instance is kept so onStart can remove it before adding it again, which stops spacing
     * from stacking up after repeated starts.
     */
    private val itemDecoration = EqualSpacingItemDecoration(1, true, false, true, 0, getPx(16))

    /**
     * Kept so the next onStart can detach this listener before attaching a new one.
     */
    private var scrollListener: RecyclerView.OnScrollListener? = null

    interface Listener {
        fun onSelectTourStop(showId: Int)
        fun onDismissFragment()
    }

    /**
     * Rows come from mItems by the position given to the internal callbacks, while getHeaderView
     * and getFooterView supply the extra views around them.
     */
    inner class TourStopAdapter(items: List<TourStopDisplayInformation>) : HeaderFooterAdapter<TourStopDisplayInformation>(items) {
        override fun onCreateViewHolderInternal(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val context = parent.context
            return ViewHolder(TourStopView(context))
        }

        override fun onBindViewHolderInternal(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {
            if (holder !is ViewHolder) return

            val tourStopInformation = mItems[position]
            val tourStopView = holder.tourStop
            // The background, text, selection and margins are all set on every bind, because
            // recycled views keep whatever the previous row left on them.
            tourStopView.background = ContextCompat.getDrawable(tourStopView.context, R.drawable.light_grey_blueberry_outline_background)
            tourStopView.setCityStateName(tourStopInformation.city, tourStopInformation.state)
            tourStopView.setDateString(tourStopInformation.openDate, tourStopInformation.closingDate)
            tourStopView.setTheaterName(tourStopInformation.theaterName)
            tourStopView.showTheaterName()
            // Selection is worked out only at bind time, so changing selectedShowId later has no
            // effect until rows are bound again.
            tourStopView.isSelected = tourStopInformation.showId == selectedShowId
            tourStopView.elevation = 8f
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.setMargins(getPx(24), 0, getPx(24), 0)
            tourStopView.layoutParams = params

            // The click listener is replaced on each bind so the captured showId always matches
            // the row now shown in this view.
            holder.tourStop.listener = object : TourStopView.OnClickListener {
                override fun onClick() {
                    // listener is read when the click happens, so a null listener makes the tap do
                    // nothing.
                    listener?.onSelectTourStop(tourStopInformation.showId)
                }
            }
        }

        override fun getHeaderView(parent: ViewGroup?): View {
            return FontTextView(parent?.context).apply {
                text = getString(R.string.tour_choose_city_header)
                typeface = FontUtils.getTypeface(this.context, FontUtils.Font.HKGrotesk_Regular)
                setTextColor(ContextCompat.getColor(this.context, R.color.kondo_primary_text))
                textSize = 16f
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    val margin = getPx(24)
                    setMargins(margin, 0, margin, 0)
                }
            }
        }

        override fun getFooterView(parent: ViewGroup?): View? {
            // A plain empty View acts as the footer.
            return View(parent?.context)
        }

        /**
         * Empty drag callbacks, so dragging does nothing here.
         */
        override fun onItemStartDrag(viewHolder: RecyclerView.ViewHolder?) {
        }

        override fun onItemClear(viewHolder: RecyclerView.ViewHolder?, isCancelled: Boolean) {
        }

        inner class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
            /**
             * Throws for any other view type, but onCreateViewHolderInternal always passes a
             * TourStopView.
             */
            val tourStop: TourStopView = if (view is TourStopView) view else throw IllegalArgumentException("View must be of type TourStopView in TourStopAdapter.ViewHolder")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return layoutInflater.inflate(R.layout.fragment_tour_stop_selection, container)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // When the context does not implement Listener, any listener assigned earlier stays in
        // place and only an error is logged.
        if (context is Listener) {
            listener = context
        }
        else {
            Timber.tag(StreamingShowTicketSelectionFragment::class.java.simpleName).e("In order to listen to ticket selection events, $context must implement TourStopSelectionFragment.Listener.")
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after super.onDismiss, so the host hears about the dismissal after the base class
        // has handled it.
        listener?.onDismissFragment()
    }

    override fun onStart() {
        super.onStart()
        // Built from tourStops as it stands now, so list changes made before a restart show up.
        val tourStopAdapter = TourStopAdapter(tourStops)
        scrollListener?.let { requireView().findViewById<RecyclerView>(R.id.tour_stop_list).removeOnScrollListener(it) }
        requireView().findViewById<RecyclerView>(R.id.tour_stop_list).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Does nothing when the list fits without scrolling, so the header keeps its
                // current state.
                if (recyclerView.canScrollVertically(1) || recyclerView.canScrollVertically(-1)) {
                    // The shadow is on while the user drags or whenever the list is not at the
                    // top. For example, resting at the top gives false, and resting mid-list gives
                    // true.
                    val shadow = newState == RecyclerView.SCROLL_STATE_DRAGGING || recyclerView.canScrollVertically(-1)
                    requireView().findViewById<LinearLayout>(R.id.header_container).isActivated = shadow
                }
            }
        }.also { scrollListener = it })

        requireView().findViewById<RecyclerView>(R.id.tour_stop_list).apply {
            adapter = tourStopAdapter
            // Removes the shared decoration before adding it, so it is attached at most once.
            if (itemDecorationCount > 0) {
                removeItemDecoration(itemDecoration)
            }
            addItemDecoration(itemDecoration)
        }
        requireView().findViewById<FontTextView>(R.id.tour_name).apply {
            text = tourName
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override val maxPercentageOfScreenSize = 0.9
}
