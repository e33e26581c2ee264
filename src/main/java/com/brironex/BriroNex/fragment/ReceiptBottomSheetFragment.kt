/*
 * Shows one order's receipt in a rounded bottom sheet: a header with a close button, then one key
 * and value row per receipt line item. The order is looked up by the id given to newInstance. When
 * OrdersManager has no such order, the sheet shows the header only.
 */
package com.brironex.BriroNex.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import com.brironex.BriroNex.R
import com.brironex.BriroNex.databinding.FragmentBottomSheetReceiptBinding
import com.brironex.BriroNex.extensions.buildValueText
import com.brironex.BriroNex.extensions.getReceiptLineItems
import com.brironex.BriroNex.manager.OrdersManager

/** An order's receipt: a header and one row per line item of [getReceiptLineItems]. */
class ReceiptBottomSheetFragment : RoundedBottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentBottomSheetReceiptBinding.inflate(inflater, container, false)
        binding.iconHeaderReceipt.apply {
            headerText = getString(R.string.confirmation_receipt)
            iconDrawable = R.drawable.ic_receipt
            showCloseButton = true
            setCloseButtonListener { dismiss() }
        }
        // requireArguments throws when the sheet was not made through newInstance.
        val order = OrdersManager.getInstance().getOrder(requireArguments().getInt(ARG_ORDER_ID)) ?: return binding.root
        order.getReceiptLineItems(requireContext()).forEach { item ->
            val row = inflater.inflate(R.layout.view_receipt_line_item, binding.lineItemContainer, false)
            // A line item without a key shows its title in the key column instead.
            row.findViewById<TextView>(R.id.receipt_line_item_key).text = item.key ?: item.title
            row.findViewById<TextView>(R.id.receipt_line_item_value).apply {
                text = item.buildValueText(requireContext())
                // Keeps the current typeface family and only switches it to bold.
                if (item.isBold) setTypeface(typeface, Typeface.BOLD)
            }
            binding.lineItemContainer.addView(row)
        }
        return binding.root
    }

    companion object {
        private const val ARG_ORDER_ID = "orderId"

        @JvmStatic
        fun newInstance(orderId: Int) = ReceiptBottomSheetFragment().apply { arguments = bundleOf(ARG_ORDER_ID to orderId) }
    }
}
