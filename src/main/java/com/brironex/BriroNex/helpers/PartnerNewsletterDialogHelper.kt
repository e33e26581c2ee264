package com.brironex.BriroNex.helpers

import android.app.Activity
import com.brironex.BriroNex.R
import com.brironex.data.OrderBase
import com.brironex.ui.view.dialogs.KondoOkCancelDialog

/** After an order or lottery entry, offers the newsletter of the partner whose account the order belongs to. */
object PartnerNewsletterDialogHelper {

    fun interface Listener {
        fun onAcceptOrDecline(order: OrderBase?, accepted: Boolean)
    }

    /** Returns whether the dialog was shown; the listener then gets the answer. */
    @JvmStatic
    fun presentNewsletterDialogIfNeeded(activity: Activity, order: OrderBase, alreadyOptedIn: Boolean, listener: Listener): Boolean {
        if (alreadyOptedIn || order.account == null || activity.isFinishing) return false
        val answer = { dialog: KondoOkCancelDialog, accepted: Boolean ->
            dialog.dismiss()
            listener.onAcceptOrDecline(order, accepted)
        }
        KondoOkCancelDialog(
            activity = activity,
            title = activity.getString(R.string.partner_newsletter_dialog_default_partner_name),
            message = activity.getString(R.string.partner_newsletter_dialog_subheader_text),
            positiveButtonText = activity.getString(R.string.newsletter_dialog_agree),
            positiveButtonAction = { answer(it, true) },
            negativeButtonText = activity.getString(R.string.cross_app_no_thanks),
            negativeButtonAction = { answer(it, false) },
        ).show()
        return true
    }
}
