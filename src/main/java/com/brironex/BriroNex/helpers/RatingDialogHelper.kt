/*
 * Routes feedback prompts. The dialog path hands the work to FeedbackDialogHelper. The sheet path
 * builds a Compose bottom sheet with three buttons: one opens the store page, one opens the
 * support page in WebViewActivity, and one just closes the sheet.
 */
package com.brironex.BriroNex.helpers

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.MaterialTheme
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.FragmentManager
import com.brironex.BriroNex.R
import com.brironex.BriroNex.activity.WebViewActivity
import com.brironex.ui.compose.components.ComposeBottomSheetFragment

/** Asks how the app is liked: after finished orders (a dialog) or after a lottery entry (a sheet). */
object RatingDialogHelper {
    @JvmStatic
    fun showFeedbackDialogIfNecessary(activity: Activity, fragmentManager: FragmentManager) {
        FeedbackDialogHelper.showFeedbackDialogIfNecessary(activity)
    }

    @JvmStatic
    fun showFeedbackBottomSheet(activity: Activity, fragmentManager: FragmentManager) {
        // Committing a fragment after its state is saved throws, so the sheet is skipped at that
        // point, for example when this is called after onStop.
        if (fragmentManager.isStateSaved) return
        // The sheet is declared before it is built because the button lambdas dismiss the sheet
        // itself. Those lambdas only run on a tap, which comes after the assignment on the next
        // line.
        lateinit var sheet: ComposeBottomSheetFragment
        sheet = ComposeBottomSheetFragment {
            Text(stringResource(R.string.feedback_question_title), style = MaterialTheme.typography.h6)
            TextButton(onClick = {
                openStore(activity)
                sheet.dismiss()
            }) { Text(stringResource(R.string.feedback_great_job)) }
            TextButton(onClick = {
                activity.startActivity(Intent(activity, WebViewActivity::class.java).putExtra("arg_url", SUPPORT_URL))
                sheet.dismiss()
            }) { Text(stringResource(R.string.feedback_needs_work)) }
            TextButton(onClick = { sheet.dismiss() }) { Text(stringResource(R.string.feedback_not_now)) }
        }
        sheet.show(fragmentManager, "feedback_bottom_sheet")
    }

    private fun openStore(activity: Activity) {
        try {
            // The market scheme opens the store app. If no app handles it,
            // ActivityNotFoundException sends the user to the store's web page instead.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.brironex.BriroNex")))
        } catch (e: android.content.ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.brironex.BriroNex")))
        }
    }

    /**
     * The page the needs-work button opens, passed to WebViewActivity as the arg_url extra.
     */
    private const val SUPPORT_URL = "https://support.ticketapp.example/s/contactsupport"
}
