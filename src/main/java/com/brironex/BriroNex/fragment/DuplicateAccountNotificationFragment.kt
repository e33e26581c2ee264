/*
 * Shows a Compose screen telling the user that their sign-up matches an existing account, built
 * from data in the activity-scoped LoginSignUpViewModel that it shares with its host activity.
 * When the view is created, getScreenArguments reads the view model's similar-account details and
 * email, then picks a button style and tap action. Back taps are forwarded to the host activity
 * through Listener, and continue taps go to the view model.
 */
package com.brironex.BriroNex.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.brironex.BriroNex.viewmodel.LoginSignUpViewModel
import com.brironex.data.AuthMethod
import com.brironex.data.SimilarAccountInformation
import com.brironex.ui.compose.components.NotificationActionButtonType
import com.brironex.ui.compose.screens.DuplicateAccountScreen
import com.brironex.ui.compose.theme.KondoTheme
import timber.log.Timber

class DuplicateAccountNotificationFragment : Fragment() {

    /**
     * Set in onAttach only when the host activity implements Listener; otherwise it stays null and
     * back taps do nothing.
     */
    var listener: Listener? = null

    interface Listener {
        fun onClickBack()
    }

    /**
     * Scoped to the activity, so this fragment reads the similar-account data that earlier sign-up
     * steps stored there.
     */
    private val viewModel: LoginSignUpViewModel by activityViewModels()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Listener) {
            listener = context
        } else {
            Timber.tag(DuplicateAccountNotificationFragment::class.java.simpleName).e(
                "In order to listen to click events, $context must implement Listener"
            )
        }
    }

    data class ScreenArguments(
        val maskedEmail: String,
        val newAccountEmail: String,
        val buttonType: NotificationActionButtonType,
        val onTapButtonAction: () -> Unit
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        /**
         * Evaluated once per view creation, so view-model changes made after this point are not
         * shown until the view is recreated.
         */
        val screenArguments = getScreenArguments()
        return ComposeView(requireContext()).apply {
            setContent {
                KondoTheme(false) {
                    DuplicateAccountScreen(
                        email = screenArguments.maskedEmail,
                        message = screenArguments.newAccountEmail,
                        type = screenArguments.buttonType,
                        onAction = screenArguments.onTapButtonAction,
                        onBack = {
                            listener?.onClickBack()
                        },
                        onContinue = {
                            viewModel.onContinueWithNewAccount()
                        }
                    )
                }
            }
        }
    }

    /**
     * Builds the screen inputs from the view model's current state; missing similar-account data
     * or email becomes empty strings.
     */
    fun getScreenArguments(): ScreenArguments {
        val similarAccountInformation: SimilarAccountInformation? = viewModel.similarAccountInformation
        val maskedEmail = similarAccountInformation?.maskedEmail ?: ""
        val newAccountEmail = viewModel.email.contents ?: ""

        // First matching login method wins
        val buttonType = when {
            // Only GMAIL changes the outcome, since OTP, APPLE and the fallback all give PRIMARY.
            // For example, methods [OTP, GMAIL] still give GOOGLE.
            similarAccountInformation?.availableLoginMethods?.contains(AuthMethod.GMAIL.value) == true ->
                NotificationActionButtonType.GOOGLE

            similarAccountInformation?.availableLoginMethods?.contains(AuthMethod.OTP.value) == true ->
                NotificationActionButtonType.PRIMARY

            similarAccountInformation?.availableLoginMethods?.contains(AuthMethod.APPLE.value) == true ->
                NotificationActionButtonType.PRIMARY

            // default
            else ->
                NotificationActionButtonType.PRIMARY
        }

        // Maps the chosen style to its tap action, so a Google button starts Google sign-in and a
        // primary button sends a login link.
        val onTapButtonAction = when (buttonType) {
            NotificationActionButtonType.GOOGLE -> viewModel::onGoogleButtonClick

            NotificationActionButtonType.PRIMARY -> {
                {
                    // Passes the duplicated customer id, which is null when no similar-account
                    // information exists.
                    viewModel.onSendLoginLink(null, similarAccountInformation?.duplicatedCustomerId)
                }
            }
        }

        return ScreenArguments(
            maskedEmail = maskedEmail,
            newAccountEmail = newAccountEmail,
            buttonType = buttonType,
            onTapButtonAction = onTapButtonAction
        )
    }

    companion object {
        fun newInstance(): DuplicateAccountNotificationFragment {
            return DuplicateAccountNotificationFragment()
        }
    }
}
