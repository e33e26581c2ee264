package com.brironex.BriroNex.activity

import android.content.Context
import android.content.Intent

/** The legacy rush screen of a show, opened on unlocking or on ticket selection. */
class RushActivity : ActivityBase() {
    enum class InitialAction { UNLOCK, TICKET_SELECTION }

    companion object {
        fun newIntent(context: Context, initialAction: InitialAction, showId: Int): Intent =
            Intent(context, RushActivity::class.java).putExtra("initial_action", initialAction).putExtra("show_id", showId)
    }
}
