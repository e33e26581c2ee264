package com.brironex.BriroNex.helper

import android.app.Activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.brironex.BriroNex.R
import com.brironex.BriroNex.activity.ActivityBase
import com.brironex.BriroNex.activity.LoginSignUpActivity
import com.brironex.BriroNex.constants.AnalyticsFields
import com.brironex.BriroNex.fragment.AviosWebViewFragment
import com.brironex.BriroNex.manager.UserManager

import timber.log.Timber

/**
 * Presents the Avios rewards web view.
 *
 * If the user is not logged in, a login flow is shown first. Once logged in,
 * the presenter attaches [AviosWebViewFragment] to the current activity content view.
 */
object AviosAccountPresenter {
    /**
     * @param onResult Optional callback invoked when [AviosWebViewFragment] reports a positive result.
     */
    fun present(
        activity: Activity,
        fragmentManager: FragmentManager,
        parentHandlesInsets: Boolean,
        onResult: (() -> Unit)?
    ) {
        // Only ActivityBase offers the callback form of startActivityForResult used below, so any
        // other activity just logs and shows nothing.
        val activityBase = activity as? ActivityBase ?: run {
            Timber.e("AviosAccountPresenter: Activity must extend ActivityBase")
            return
        }

        if (!UserManager.getInstance().isLoggedIn()) {
            activityBase.startActivityForResult(
                LoginSignUpActivity.newInstance(activity, false, AnalyticsFields.Intent.UNDETERMINED)
            ) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    // After a successful login this runs present again, this time on the logged-in
                    // path; a cancelled login shows nothing.
                    this.present(activity, fragmentManager, parentHandlesInsets, onResult)
                }
            }
            // Returning here keeps the web view from being added until login has finished.
            return
        }

        if (onResult != null) {
            // The listener is registered only when a callback is given and is tied to the
            // activity's lifecycle; a missing "result" flag counts as false.
            fragmentManager.setFragmentResultListener(
                "avios_webview_result",
                activityBase,
            ) { _, bundle ->
                if (bundle.getBoolean("result", false)) onResult()
            }
        }

        // The fragment is added on top of the content view rather than replacing it, and the back
        // stack entry lets Back close it.
        fragmentManager.beginTransaction()
            .add(R.id.content, AviosWebViewFragment.newInstance(parentHandlesInsets))
            .addToBackStack(null)
            .commit()
    }

    fun present(
        fragment: Fragment,
        parentHandlesInsets: Boolean = false,
        onResult: (() -> Unit)? = null
    ) {
        present(fragment.requireActivity(), fragment.parentFragmentManager, parentHandlesInsets, onResult)
    }
}
