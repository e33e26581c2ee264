/*
 * Shows one log-in or sign-up screen at a time inside the sheet's fragment container. Each screen
 * is added to the child back stack, so back steps through them. transitionToScreen maps a Screen
 * to its fragment, and a fragment requested before the sheet is attached is parked and committed
 * in onStart. Cancelling the sheet runs onClose.
 */
package com.brironex.BriroNex.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.brironex.BriroNex.R
import com.brironex.newlogin.NewAuthFormFragment
import com.brironex.newlogin.NewCheckYourEmailFragment
import com.brironex.newlogin.NewDuplicateAccountFragment

/**
 * Bottom sheet that hosts the log-in / sign-up screens one after the other, with back stepping
 * through them. newAuth picks the Compose screens over the view-based ones.
 */
class LoginSignUpHostSheetFragment(
    private val onClose: () -> Unit = {}
) : RoundedBottomSheetDialogFragment() {

    sealed class Screen {
        class Landing(val isSignUp: Boolean) : Screen()
        object SignUpForm : Screen()
        class CheckYourEmail(val maskedEmailAddress: String) : Screen()
        object DuplicateAccount : Screen()
    }

    // Read on each transitionToScreen call, so it must be set before the SignUpForm or
    // DuplicateAccount screen is requested. CheckYourEmail uses the same fragment either way.
    var newAuth = false
    // Holds only the last screen requested before attachment; an earlier parked screen is replaced
    // and never shown.
    private var pendingFragment: Fragment? = null

    // Lets the sheet grow to 96% of the screen height, for example 2304 px on a 2400 px screen.
    override val maxPercentageOfScreenSize = 0.96

    override fun getTheme(): Int = R.style.AppBottomSheetDialogTheme_WithKeyboard

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_login_signup_host_sheet, container, false)

    override fun onStart() {
        super.onStart()
        pendingFragment?.let {
            transitionToFragment(it)
            pendingFragment = null
        }
    }

    // Runs onClose only when the dialog is cancelled, such as by a tap outside or the system back;
    // a plain dismiss() does not reach it.
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onClose()
    }

    fun transitionToScreen(screen: Screen) {
        val fragment = when (screen) {
            is Screen.Landing -> LoginSignUpLandingFragment.newInstance(screen.isSignUp)
            is Screen.SignUpForm -> if (newAuth) NewAuthFormFragment.newInstance() else LoginSignUpFormFragment()
            is Screen.CheckYourEmail -> NewCheckYourEmailFragment.newInstance(screen.maskedEmailAddress)
            is Screen.DuplicateAccount -> if (newAuth) NewDuplicateAccountFragment.newInstance() else DuplicateAccountNotificationFragment.newInstance()
        }
        // Before the sheet has a host its child fragment manager takes no transaction yet.
        if (host != null) transitionToFragment(fragment) else pendingFragment = fragment
    }

    /** Steps back one screen; false when only the first screen is left. */
    fun handleBackPressed(): Boolean =
        isAdded && childFragmentManager.backStackEntryCount > 1 && childFragmentManager.popBackStackImmediate()

    // Each fragment is tagged and named on the back stack by its class name. The animations slide
    // new screens in from the right and, on pop, slide them back out to the right.
    private fun transitionToFragment(fragment: Fragment) {
        childFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_in_right, R.anim.alpha_fade_out, R.anim.alpha_fade_in, R.anim.slide_out_right)
            .replace(R.id.fragment_container, fragment, fragment.javaClass.name)
            .addToBackStack(fragment.javaClass.name)
            .commit()
    }
}
