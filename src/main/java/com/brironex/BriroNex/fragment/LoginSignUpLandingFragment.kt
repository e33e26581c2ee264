/*
 * Lets the user choose between logging in and signing up, and start either one by email or by
 * Google. A two-item switch, preset from the isSignUp argument, toggles which header and button
 * group is visible. It also records the choice in the activity-scoped LoginSignUpViewModel. The
 * email buttons and close go to the host activity through Listener, while the Google buttons and
 * the disclaimer's links go to the view model.
 */
package com.brironex.BriroNex.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.brironex.BriroNex.R
import com.brironex.BriroNex.databinding.FragmentLoginSignupLandingBinding
import com.brironex.BriroNex.viewmodel.LoginSignUpViewModel
import com.brironex.ui.view.ClickableText
import com.brironex.ui.view.setClickableTexts

/** First screen of the sheet: log-in or sign-up tab, each with email and Google buttons. */
class LoginSignUpLandingFragment : Fragment() {

    interface Listener {
        fun onClickClose()
        fun onClickContinueWithEmail()
    }

    private val viewModel by activityViewModels<LoginSignUpViewModel>()
    private var listener: Listener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Null when the activity does not implement Listener, and the close and email buttons then
        // do nothing.
        listener = context as? Listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_login_signup_landing, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentLoginSignupLandingBinding.bind(view)
        // With no arguments, as when built with the plain constructor, the log-in tab is shown.
        val isSignUp = arguments?.getBoolean(IS_SIGN_UP_KEY) ?: false
        showTab(binding, isSignUp)
        // Index 0 is log in and 1 is sign up, matching the order of items; the callback gets the
        // tapped index and shows that tab.
        binding.loginSignupSwitch.configure(
            items = listOf(getString(R.string.registration_log_in), getString(R.string.registration_sign_up)),
            preselectItemAtIndex = if (isSignUp) 1 else 0,
        ) { showTab(binding, it == 1) }
        binding.closeButton.setOnClickListener { listener?.onClickClose() }
        // Both tabs' email buttons lead to the same host step; which tab was active is known only
        // through viewModel.isSignUp.
        listOf(binding.emailLogInButton, binding.emailSignUpButton).forEach {
            it.setOnClickListener { listener?.onClickContinueWithEmail() }
        }
        listOf(binding.googleLogInButton, binding.googleSignUpButton).forEach {
            it.setOnClickListener { viewModel.onGoogleButtonClick() }
        }
        // Makes the two phrases tappable inside the disclaimer text, each reporting its tap to its
        // own view model method.
        binding.termsDisclaimer.setClickableTexts(
            getString(R.string.registration_email_sign_up_disclaimer),
            listOf(
                ClickableText(getString(R.string.registration_terms_of_use)) { viewModel.onTermsClick() },
                ClickableText(getString(R.string.registration_privacy_policy)) { viewModel.onPrivacyPolicyClick() },
            ),
            true, ContextCompat.getColor(requireContext(), R.color.blueberry_100), null,
        )
    }

    private fun showTab(binding: FragmentLoginSignupLandingBinding, isSignUp: Boolean) {
        // Written on every tab change as well as at start, so the view model always matches the
        // visible tab.
        viewModel.isSignUp = isSignUp
        binding.signUpHeader.visibility = if (isSignUp) View.VISIBLE else View.GONE
        // Each button group copies its header's visibility, so a tab's header and buttons show and
        // hide together.
        binding.signUpButtonsContainer.visibility = binding.signUpHeader.visibility
        binding.logInHeader.visibility = if (isSignUp) View.GONE else View.VISIBLE
        binding.logInButtonsContainer.visibility = binding.logInHeader.visibility
    }

    companion object {
        private const val IS_SIGN_UP_KEY = "is_sign_up"

        fun newInstance(isSignUp: Boolean) = LoginSignUpLandingFragment().apply {
            arguments = bundleOf(IS_SIGN_UP_KEY to isSignUp)
        }
    }
}
