/*
 * Builds a message dialog on the base dialog's title-and-container frame, with the OK/cancel
 * layout inflated into that container. The init block runs after the base class has inflated that
 * layout, so the message and both buttons can be looked up at once. Each button's click passes
 * this dialog to its action, and each action's default just dismisses it.
 */
package com.brironex.ui.view.dialogs

import android.content.Context
import android.view.View
import android.widget.TextView
import com.brironex.BriroNex.R
import com.brironex.ui.view.ActionButton
import com.brironex.ui.view.setTextClickable

/** A message (clickable spans work) with an OK button and, when it has a text, a cancel button. */
class KondoOkCancelDialog(
    activity: Context,
    title: String,
    message: CharSequence,
    isCancelable: Boolean = false,
    positiveButtonText: String = activity.getString(R.string.cross_app_ok),
    positiveButtonAction: (KondoOkCancelDialog) -> Unit = { it.dismiss() },
    negativeButtonText: String? = null,
    negativeButtonAction: (KondoOkCancelDialog) -> Unit = { it.dismiss() },
) : KondoDialogBase(activity, R.layout.dialog_ok_cancel, title) {
    init {
        setCancelable(isCancelable)
        findViewById<TextView>(R.id.message_text).apply { text = message; setTextClickable(true) }
        findViewById<ActionButton>(R.id.accept_button).apply {
            text = positiveButtonText
            setOnClickListener { positiveButtonAction(this@KondoOkCancelDialog) }
        }
        findViewById<ActionButton>(R.id.cancel_button).apply {
            // With no negative text the cancel button is taken out of the layout (GONE), though
            // its text and listener are still set.
            visibility = if (negativeButtonText == null) View.GONE else View.VISIBLE
            text = negativeButtonText
            setOnClickListener { negativeButtonAction(this@KondoOkCancelDialog) }
        }
    }
}
