/*
 * Hosts the registration flow in a bottom sheet, swapping landing, sign-up and log-in child
 * fragments into one container. transitionToScreen maps a Screen to a child fragment. It commits
 * that fragment at once, or, before the sheet is attached, keeps it in pendingFragment until
 * onStart commits it without animation. Each screen is pushed onto the child back stack, so a back
 * press pops screens first and closes the sheet only when one entry remains. The container's
 * bottom padding follows how far the sheet's parent shrinks.
 */
package com.brironex.BriroNex.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.brironex.BriroNex.R

class RegistrationHostSheetFragment(
    private val onClose: () -> Unit = {}
) : RoundedBottomSheetDialogFragment() {

    // Each case carries the arguments its fragment needs, and the when in transitionToScreen
    // covers all three without an else branch.
    sealed class Screen {
        class Landing(
            val initialTab: RegistrationLandingFragment.Tab,
            val showGoogleButton: Boolean,
            val mustAgreeToTerms: Boolean,
        ) : Screen()
        class SignUpForm(val mustAgreeToTerms: Boolean, val shouldPreCheckTermsBox: Boolean) : Screen()
        object LogInForm : Screen()
    }

    // Holds a screen requested before the sheet has a host; onStart commits it and clears it so it
    // is not committed again.
    private var pendingFragment: Fragment? = null

    override fun getTheme(): Int {
        return R.style.AppBottomSheetDialogTheme_WithKeyboard
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = object : BottomSheetDialog(requireContext(), theme) {
            // The child back stack gets the back press first; the default cancel runs only when
            // handleBackPressed popped nothing.
            override fun onBackPressed() {
                if (!handleBackPressed()) {
                    super.onBackPressed()
                }
            }
        }
        dialog.setOnShowListener {
            dialog.findViewById<View>(R.id.design_bottom_sheet)?.let { bottomSheet ->
                val behavior = BottomSheetBehavior.from(bottomSheet)
                // Shows the sheet fully expanded instead of at a peek height.
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                // Pad the container by the amount the sheet's parent shrank; clear the padding when it grows again.
                (bottomSheet.parent as? View)?.addOnLayoutChangeListener { _, _, top, _, bottom, _, oldTop, _, oldBottom ->
                    val oldHeight = oldBottom - oldTop
                    // A zero old height is a first layout pass, so there is no earlier size to
                    // compare against.
                    if (oldHeight <= 0) return@addOnLayoutChangeListener

                    val newHeight = bottom - top
                    // For example, a parent shrinking from 1800 to 1100 px gives 700 px of bottom
                    // padding. Any growth gives a negative value and resets the padding to 0, and
                    // an unchanged height leaves it as it is.
                    val expectedDifference = oldHeight - newHeight
                    if (expectedDifference > 0) {
                        requireView().findViewById<FragmentContainerView>(R.id.fragment_container).apply {
                            setPadding(
                                paddingLeft,
                                paddingTop,
                                paddingRight,
                                expectedDifference
                            )
                        }
                    } else if (expectedDifference < 0) {
                        requireView().findViewById<FragmentContainerView>(R.id.fragment_container).apply {
                            setPadding(
                                paddingLeft,
                                paddingTop,
                                paddingRight,
                                0
                            )
                        }
                    }
                }
            }
        }
        return dialog
    }

    // The minimum and maximum are equal, so the size fraction is a single value of 0.96 rather
    // than a range.
    override val maxPercentageOfScreenSize = 0.96
    override val minPercentageOfScreenSize = 0.96

    override fun onStart() {
        super.onStart()
        pendingFragment?.let {
            // Runs without animation because the sheet itself is just appearing.
            this.transitionToFragment(it, shouldAnimate = false)
            pendingFragment = null
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_registration_host_sheet, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // This runs only on cancellation, so dismissing the dialog from code does not call
        // onClose.
        this.onClose()
    }

    fun transitionToScreen(screen: Screen) {
        val fragment = when (screen) {
            is Screen.Landing -> RegistrationLandingFragment.newInstance(
                initialTab = screen.initialTab,
                showGoogle = screen.showGoogleButton,
                mustAgreeToTerms = screen.mustAgreeToTerms
            )
            is Screen.SignUpForm -> RegistrationFormFragment.newInstance(
                RegistrationFormFragment.Mode.SignUp(
                    screen.mustAgreeToTerms,
                    screen.shouldPreCheckTermsBox
                )
            )
            is Screen.LogInForm -> RegistrationFormFragment.newInstance(RegistrationFormFragment.Mode.LogIn)
        }
        // Until the fragment is attached, host is null and childFragmentManager cannot be used, so
        // the fragment waits for onStart.
        if (this.host != null) {
            this.transitionToFragment(fragment)
        } else {
            this.pendingFragment = fragment
        }
    }

    fun handleBackPressed(): Boolean {
        // With only one entry left, popping would empty the container, so false is returned and
        // the dialog handles the back press itself.
        return isAdded && childFragmentManager.backStackEntryCount > 1 && childFragmentManager.popBackStackImmediate()
    }

    private fun transitionToFragment(fragment: Fragment, shouldAnimate: Boolean = true) {
        childFragmentManager.beginTransaction().run {
            if (shouldAnimate) setCustomAnimations(
                R.anim.slide_in_right,
                R.anim.alpha_fade_out,
                R.anim.alpha_fade_in,
                R.anim.slide_out_right
            )
            // The class name is both the tag and the back-stack name, so log-in and sign-up
            // entries share one name.
            replace(R.id.fragment_container, fragment, fragment.javaClass.name)
            addToBackStack(fragment.javaClass.name)
            commit()
        }
    }
}
