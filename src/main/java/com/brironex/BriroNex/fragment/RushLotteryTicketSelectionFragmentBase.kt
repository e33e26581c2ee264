/*
 * Base bottom sheet for picking rush or lottery tickets for one show. newInstance chooses the
 * concrete subclass by Type and passes the show id in the arguments. Once the view exists, the
 * show is looked up through ShowsManager. A RushLotteryTicketsAdapter is then attached to the
 * list, and the show is handed to the subclass's updateList to fill it. A host Context that
 * implements Listener receives both the adapter's item events and the notice when the sheet is
 * cancelled.
 */
package com.brironex.BriroNex.fragment

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brironex.BriroNex.R
import com.brironex.BriroNex.adapter.RushLotteryTicketsAdapter
import com.brironex.BriroNex.manager.ShowsManager
import com.brironex.data.Show
import com.brironex.ui.view.recyclerview.LineDividerItemDecoration
import timber.log.Timber

abstract class RushLotteryTicketSelectionFragmentBase: RoundedBottomSheetDialogFragment() {

    /**
     * Set in initShow from the "show_id" argument. It stays null when there are no arguments.
     */
    protected var show: Show? = null
        private set
    private var listener: Listener? = null
    /**
     * Readable by subclasses so they can fill it in updateList, while creation stays in setupList.
     */
    protected var adapter: RushLotteryTicketsAdapter? = null
        private set

    /**
     * Extends the adapter's listener, so the same host object can be passed straight to the
     * adapter.
     */
    interface Listener: RushLotteryTicketsAdapter.Listener {
        fun onDismissSelectionDialog()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is Listener) {
            listener = context
        } else {
            Timber.tag(RushLotteryTicketSelectionFragmentBase::class.java.simpleName).e("In order to listen to ticket selection events, $context must implement RushLotteryTicketSelectionFragmentBase.Listener.")
        }
    }

    enum class Type {
        LOTTERY,
        RUSH,
    }

    companion object {
        /**
         * Both subclasses get the same "show_id" argument. What their lists show is decided by
         * each subclass's updateList.
         */
        fun newInstance(showId: Int, type: Type): RushLotteryTicketSelectionFragmentBase {
            val args = Bundle()
            args.putInt("show_id", showId)

            return when (type) {
                Type.LOTTERY -> {
                    LotteryTicketSelectionFragment()
                }
                Type.RUSH -> {
                    RushTicketSelectionFragment()
                }
            }.apply {
                arguments = args
            }

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return layoutInflater.inflate(R.layout.fragment_rush_lottery_ticket_selection, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initShow must run before setupList, because setupList passes show to updateList.
        initShow()
        setupList()
    }

    private fun initShow() {
        arguments?.let {
            show = ShowsManager.getInstance().getShow(it.getInt("show_id"), false)
        }
    }

    private fun setupList() {
        // Skipped entirely when the fragment has no context, which leaves adapter null and
        // updateList uncalled.
        context?.let {
            adapter = RushLotteryTicketsAdapter(it, listener)
            requireView().findViewById<RecyclerView>(R.id.showtimes_and_quantities_list).apply {
                this.isNestedScrollingEnabled = true
                this.addItemDecoration(LineDividerItemDecoration(it, 0))
                this.adapter = this@RushLotteryTicketSelectionFragmentBase.adapter
            }
            updateList(show)
        }
    }

    /**
     * Called from setupList after the adapter is attached to the list. Implementations fill the
     * adapter from show, which may be null.
     */
    protected abstract fun updateList(show: Show?)

    /**
     * Cancelling the sheet, for example with back or an outside tap, tells the host through
     * onDismissSelectionDialog.
     */
    override fun onCancel(dialog: DialogInterface) {
        listener?.onDismissSelectionDialog()
    }
}
