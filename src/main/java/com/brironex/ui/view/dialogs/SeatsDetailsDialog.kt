package com.brironex.ui.view.dialogs

import android.content.Context
import android.widget.TextView
import com.brironex.BriroNex.R
import com.brironex.BriroNex.extensions.getSpannableSeatsDetailsString
import com.brironex.data.hold.SeatsInfo

/** The notes on each held seat (e.g. a restricted view), under the seat details title. */
class SeatsDetailsDialog(context: Context, seatsInfo: SeatsInfo) :
    KondoDialogBase(context, R.layout.dialog_seats_details, context.getString(R.string.ticket_selection_seats_details_title)) {
    init {
        findViewById<TextView>(R.id.main_text).text = seatsInfo.getSpannableSeatsDetailsString(context)
    }
}
