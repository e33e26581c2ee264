package com.brironex.BriroNex.helpers

import android.app.Activity
import com.brironex.BriroNex.R
import com.brironex.BriroNex.constants.AnalyticsFields
import com.brironex.BriroNex.manager.UserManager
import com.brironex.data.MarketingConsentStatus
import com.brironex.data.PrivacyLaw
import com.brironex.ui.view.dialogs.KondoOkCancelDialog
import timber.log.Timber

/**
 * Asks for marketing email consent where the privacy law needs an explicit choice; the answer is
 * saved on the customer, whose update listeners then carry on.
 */
object MarketingConsentDialogHelper {

    /** Returns whether the dialog was shown. */
    @JvmStatic
    fun showIfNeeded(activity: Activity, privacyLaw: PrivacyLaw?, context: AnalyticsFields.MarketingConsentContext): Boolean {
        if (privacyLaw == null || privacyLaw == PrivacyLaw.NONE || activity.isFinishing) return false
        Timber.d("Marketing consent asked from %s", context)
        val save = { dialog: KondoOkCancelDialog, status: MarketingConsentStatus ->
            dialog.dismiss()
            UserManager.getInstance().changeMarketingEmailConsent(status)
        }
        KondoOkCancelDialog(
            activity = activity,
            title = activity.getString(R.string.marketing_consent_dialog_title),
            message = activity.getString(R.string.marketing_consent_dialog_body),
            positiveButtonText = activity.getString(R.string.marketing_consent_dialog_positive_button),
            positiveButtonAction = { save(it, MarketingConsentStatus.GRANTED) },
            negativeButtonText = activity.getString(R.string.cross_app_no_thanks),
            negativeButtonAction = { save(it, MarketingConsentStatus.DENIED) },
        ).show()
        return true
    }
}
