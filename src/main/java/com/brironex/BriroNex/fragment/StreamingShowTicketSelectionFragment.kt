/*
 * Shows a ticket count picker and the list of inventory items for a streaming showtime, all read
 * from the activity-scoped TicketSelectionViewModel. Picking a count writes ticketQuantity, and
 * its observer updates both the picker and the adapter's ticket count. Taps on items and on the
 * continue button go to the host activity through Listener. The hold LiveData switches the screen
 * between choosing, with the picker and list, and continuing, with the button only.
 */
package com.brironex.BriroNex.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brironex.BriroNex.R
import com.brironex.BriroNex.activity.ActivityBase
import com.brironex.BriroNex.adapter.NewInventoryItemsAdapter
import com.brironex.BriroNex.repositories.Resource
import com.brironex.BriroNex.viewmodel.TicketSelectionViewModel
import com.brironex.data.InventoryItem
import com.brironex.ui.view.TicketsNumberSelectionView
import timber.log.Timber

/**
 * Ticket selection for a streamed show: the number of tickets, then the options on sale at that
 * number. A tapped option is held by the host; once held, the button goes on to checkout. The
 * host's TicketSelectionViewModel carries the showtime, options and hold.
 */
class StreamingShowTicketSelectionFragment : Fragment() {

    interface Listener {
        fun onClickInventoryItem(item: InventoryItem, position: Int)
        fun onClickContinue()
    }

    private val model: TicketSelectionViewModel by activityViewModels()
    private var listener: Listener? = null

    /**
     * Created with the fragment, before onAttach, so its item clicks reach whatever listener is
     * set at the time of the tap.
     */
    private val adapter = NewInventoryItemsAdapter(object : NewInventoryItemsAdapter.Listener {
        override fun onClickInventoryItem(item: InventoryItem, position: Int) {
            listener?.onClickInventoryItem(item, position)
        }
    })

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // An activity without Listener only gets an error logged, and item taps and continue then
        // do nothing.
        if (context is Listener) listener = context
        else Timber.tag(StreamingShowTicketSelectionFragment::class.java.simpleName).e("In order to listen to ticket selection events, $context must implement StreamingShowTicketSelectionFragment.Listener.")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_streaming_shows_ticket_selection, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val ticketsNumber = view.findViewById<TicketsNumberSelectionView>(R.id.tickets_number)
        val list = view.findViewById<RecyclerView>(R.id.inventory_items_list)
        val continueButton = view.findViewById<View>(R.id.continue_button)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        ticketsNumber.numberListener = object : TicketsNumberSelectionView.TicketsNumberListener {
            override fun onTicketsNumberChange(number: Int) {
                model.ticketQuantity.value = number
            }
        }
        continueButton.setOnClickListener { listener?.onClickContinue() }

        // A showtime without regular ticket info allows 1 to 6 tickets. The picker starts at the
        // chosen quantity, or at 1 if none has been chosen yet.
        model.showtime.observe(viewLifecycleOwner) { showtime ->
            ticketsNumber.defaultNumber = model.ticketQuantity.value ?: 1
            ticketsNumber.setRange(showtime.regularTicketsInfo?.minTickets ?: 1, showtime.regularTicketsInfo?.maxTickets ?: 6)
        }
        // Picker changes and quantities set elsewhere both pass through here, so the adapter
        // always prices with the current count.
        model.ticketQuantity.observe(viewLifecycleOwner) { quantity ->
            ticketsNumber.defaultNumber = quantity
            adapter.setTicketCount(quantity)
        }
        // Loading and Error results leave the list as it is.
        model.inventoryItems.observe(viewLifecycleOwner) { items -> (items as? Resource.Success)?.let { adapter.setItems(it.safeData) } }
        // Taken before observing, because LiveData hands its current value to a new observer at
        // once. An error already stored, for example from before the view was recreated, is then
        // not shown a second time.
        val initialHold = model.hold.value
        model.hold.observe(viewLifecycleOwner) { hold ->
            // Once held, the number and option are chosen: only the button to checkout stays.
            val held = hold?.data != null
            // Only the presence of data decides, so a Resource.Error that still carries data
            // counts as held.
            continueButton.visibility = if (held) View.VISIBLE else View.GONE
            ticketsNumber.visibility = if (held) View.GONE else View.VISIBLE
            list.visibility = ticketsNumber.visibility
            // Opens the server error dialog only for a hold error that arrived after this view
            // began observing.
            if (hold is Resource.Error && hold !== initialHold) (activity as? ActivityBase)?.showServerErrorMessageDialog(hold.errorResponse)
        }
    }
}
