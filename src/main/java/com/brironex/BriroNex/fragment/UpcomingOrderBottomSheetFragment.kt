/*
 * Bottom sheet that shows the tracking title of an order from its arguments. Its button dismisses
 * the sheet and routes to the orders with the order id. It must be created through newInstance,
 * because onViewCreated requires the OrderInfo argument.
 */
package com.brironex.BriroNex.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import com.brironex.BriroNex.R
import com.brironex.BriroNex.activity.ActivityBase
import com.brironex.BriroNex.helpers.RoutingHelper
import java.io.Serializable

/** Reminds of a new or today's order; its button opens the orders tab (on the order, when there is one). */
class UpcomingOrderBottomSheetFragment : RoundedBottomSheetDialogFragment() {
    /**
     * Serializable so it can travel in the arguments Bundle. Only trackingTitle and orderId are
     * read here.
     */
    data class OrderInfo(
        val trackingTitle: String,
        val showName: String?,
        val isOnTodayEntryPoint: Boolean,
        val orderId: Int?,
    ) : Serializable

    override fun getTheme(): Int = R.style.AppUpcomingOrderTheme

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_upcoming_order_bottom_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val info = requireArguments().getSerializable(ARG_ORDER_INFO) as OrderInfo
        view.findViewById<TextView>(R.id.order_info).text = info.trackingTitle
        view.findViewById<View>(R.id.view_orders).setOnClickListener {
            // The sheet is dismissed before routing. A null orderId is passed on unchanged, and
            // nothing is routed when the host is not an ActivityBase.
            dismiss()
            (activity as? ActivityBase)?.let { RoutingHelper.openOrders(it, info.orderId) }
        }
    }

    companion object {
        private const val ARG_ORDER_INFO = "orderInfo"

        @JvmStatic
        fun newInstance(orderInfo: OrderInfo) = UpcomingOrderBottomSheetFragment().apply {
            arguments = bundleOf(ARG_ORDER_INFO to orderInfo)
        }
    }
}
