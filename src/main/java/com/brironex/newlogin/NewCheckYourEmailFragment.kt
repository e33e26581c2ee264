/*
 * Shows a Compose code-entry screen in a fragment, for a user who has been emailed a login code or
 * link. The address comes from the arguments that newInstance sets. The typed code lives in two
 * places: local Compose state and otpField on the activity-scoped LoginSignUpViewModel, which
 * onDestroyView blanks. Each accepted edit is pushed to both and then reported through onTypedOTP.
 * The screen's buttons open a mail app, resend the link, dismiss an enclosing DialogFragment or
 * call the support handler.
 */
package com.brironex.newlogin

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brironex.BriroNex.R
import com.brironex.BriroNex.viewmodel.LoginSignUpViewModel
import com.brironex.newlogin.screens.OtpScreen
import com.brironex.ui.compose.theme.KondoTheme
import com.brironex.ui.utils.KeyboardUtils

class NewCheckYourEmailFragment : Fragment() {

    private val viewModel: LoginSignUpViewModel by activityViewModels()
    val onboardingViewModel: NewOnboardingViewModel by activityViewModels()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {

        // With no arguments or no stored address, the screen shows an empty email instead of
        // failing.
        val email = arguments?.getString("user_email") ?: ""

        return ComposeView(requireContext()).apply {
            setContent {
                val otp = remember {
                    // Seeded once from otpField. Because onDestroyView blanks that field, a
                    // recreated view starts with an empty code.
                    mutableStateOf(viewModel.otpField.contents as? String ?: "")
                }

                KondoTheme(darkTheme = true) {
                    val loginToken = onboardingViewModel.loginToken.collectAsStateWithLifecycle()
                    OtpScreen(
                        email = email,
                        otp = otp.value,
                        hint = loginToken.value,
                        onOtpChange = { input ->
                            // A pasted full code replaces the current one; longer input is rejected
                            val newInput = input.removePrefix(otp.value).trim()

                            val validInput = when {
                                // The text typed past the current code is the new part. With otp
                                // "12", pasting gives "12123456", the new part is "123456", and it
                                // replaces the code. Typing "3" gives "123", which is kept as is.
                                // With otp "123456", typing gives "1234567", whose new part "7" is
                                // short but whose length is over 6, so it is dropped.
                                newInput.length == 6 -> newInput
                                input.length > 6 -> null
                                else -> input
                            }

                            if (validInput != null) {
                                // Local state drives the UI and otpField holds the same value for
                                // the view model.
                                otp.value = validInput
                                viewModel.otpField.contents = validInput

                                // The keyboard hides once six characters are in. Context and view
                                // are null-checked because the callback may fire after the view is
                                // gone.
                                if (validInput.length == 6) {
                                    context?.let { ctx ->
                                        view?.let { knView ->
                                            KeyboardUtils.hideSoftKeyboard(ctx, knView)
                                        }
                                    }
                                }

                                // Runs for every accepted edit, partial codes included.
                                viewModel.onTypedOTP()
                            }
                        },
                        onDismiss = {
                            (parentFragment as? DialogFragment)?.dismiss()
                        },
                        onFirstAction = {
                            openEmail()
                        },
                        onSecondAction = {
                            resendEmail()
                        },
                        onSupportClick = {
                            viewModel.onClickMagicLinkSupport()
                        }
                    )
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.otpField.contents = ""
    }

    private fun openEmail() {
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_APP_EMAIL)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        // The chooser starts only if some activity handles the email-app category. Otherwise a
        // short error toast appears.
        if (requireContext().packageManager.resolveActivity(intent, 0) != null) {
            requireContext().startActivity(
                Intent.createChooser(
                    intent,
                    requireContext().getString(R.string.registration_open_mail_app),
                )
            )
        } else {
            Toast.makeText(requireContext(), getString(R.string.cross_app_error), Toast.LENGTH_SHORT).show()
        }
    }

    private fun resendEmail() {
        // The confirmation toast shows right after the request is made, not after any result.
        viewModel.onSendLoginLink(isResend = true)
        Toast.makeText(
            this.context,
            this.context?.getString(R.string.registration_sending_another_link),
            Toast.LENGTH_SHORT
        ).show()
    }

    companion object {
        fun newInstance(email: String): NewCheckYourEmailFragment {
            return NewCheckYourEmailFragment().apply {
                arguments = Bundle().apply {
                    // Same key that onCreateView reads back.
                    putString("user_email", email)
                }
            }
        }
    }
}
