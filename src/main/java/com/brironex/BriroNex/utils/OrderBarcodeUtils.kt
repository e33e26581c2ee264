/*
 * Decides whether an order's barcodes can be shown. It returns null when the order has neither
 * stored barcodes nor a delivery time. Readiness compares the delivery time with the current time,
 * which defaults to the TimeManager's real time. With immediate barcodes enabled, an order that is
 * not yet ready counts as available, but with an empty list and the placeholder hidden.
 */
package com.brironex.BriroNex.utils

import com.brironex.BriroNex.R
import com.brironex.BriroNex.extensions.barcodes
import com.brironex.BriroNex.manager.TimeManager
import com.brironex.data.Order
import java.util.Date

object OrderBarcodeUtils {
    fun getBarcodeViewState(
        order: Order,
        enableImmediateBarcodes: Boolean,
        currentTime: Date = TimeManager.getInstance().realTime
    ): BarcodeViewState? {
        val hasE3TicketId = order.barcodes.isNotEmpty()
        val hasDynamicBarcodes = order.eticketDeliveryTime != null

        if (!hasE3TicketId && !hasDynamicBarcodes) {
            return null
        }

        // An order is ready when its delivery time is at or before now, or when it has no delivery
        // time.
        val isE3Ready = order.eticketDeliveryTime?.time?.after(currentTime)?.not() ?: true

        val hideBarcodes = enableImmediateBarcodes && !isE3Ready

        return when {
            // The result is unavailable when the order is ready but holds no barcodes. Otherwise
            // it is available if the flag is on, the order is ready, or it has barcodes. For
            // example, no barcodes, a future delivery time and the flag off gives Unavailable with
            // the protected message.
            !(isE3Ready && !hasE3TicketId) && (enableImmediateBarcodes || isE3Ready || hasE3TicketId) ->
                BarcodeViewState.Available(
                    ticketIds = if (hideBarcodes) emptyList() else order.barcodes,
                    hidePlaceholderBarcode = hideBarcodes
                )
            else -> {
                val unavailableTextRes = if (order.eticketDeliveryTime == null || isE3Ready) {
                    R.string.barcode_being_created
                } else {
                    R.string.barcode_protected_until_delivery
                }
                BarcodeViewState.Unavailable(
                    eTicketDeliveryTime = order.eticketDeliveryTime,
                    unavailableMessageResId = unavailableTextRes
                )
            }
        }
    }
}
