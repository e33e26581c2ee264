package com.brironex.BriroNex.utils

import androidx.annotation.StringRes
import com.brironex.data.Barcode
import java.util.Calendar

/** Whether an order's barcodes can be shown yet, and what to say when they can't. */
sealed class BarcodeViewState {
    class Available(val ticketIds: List<Barcode>, val hidePlaceholderBarcode: Boolean) : BarcodeViewState()
    class Unavailable(val eTicketDeliveryTime: Calendar?, @StringRes val unavailableMessageResId: Int) : BarcodeViewState()
}
