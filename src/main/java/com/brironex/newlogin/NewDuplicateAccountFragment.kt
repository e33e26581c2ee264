/*
 * Shows a notice that the sign-up matches an existing account, drawn with Compose inside a
 * fragment that shares an activity-scoped LoginSignUpViewModel. onCreateView reads the
 * similar-account data and the entered email once, chooses a button style and click action from
 * the account's login methods, then renders the screen with the view model's live loading flag.
 * Back closes the enclosing dialog, and the footer continues with a new account.
 */
package com.brironex.newlogin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brironex.BriroNex.viewmodel.LoginSignUpViewModel
import com.brironex.data.AuthMethod
import com.brironex.newlogin.screens.NewDuplicateAccountScreen
import com.brironex.ui.compose.components.NotificationActionButtonType
import com.brironex.ui.compose.theme.KondoTheme

class NewDuplicateAccountFragment : Fragment() {

    /**
     * Scoped to the host activity, so values set on it by earlier login steps, such as
     * similarAccountInformation, are readable here.
     */
    private val viewModel: LoginSignUpViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Read once per view creation, so later changes appear only when the view is rebuilt.
        val similarAccountInformation = viewModel.similarAccountInformation

        val maskedEmail = similarAccountInformation?.maskedEmail ?: ""
        val email = viewModel.email.contents ?: ""

        // Google takes priority when listed, so methods [APPLE, GMAIL] give GOOGLE. OTP, Apple, no
        // methods or null account data all give PRIMARY.
        val type = when {
            similarAccountInformation?.availableLoginMethods?.contains(AuthMethod.GMAIL.value) == true -> {
                NotificationActionButtonType.GOOGLE
            }
            similarAccountInformation?.availableLoginMethods?.contains(AuthMethod.OTP.value) == true -> {
                NotificationActionButtonType.PRIMARY
            }
            similarAccountInformation?.availableLoginMethods?.contains(AuthMethod.APPLE.value) == true -> {
                NotificationActionButtonType.PRIMARY
            }
            else -> {
                NotificationActionButtonType.PRIMARY
            }
        }

        // PRIMARY sends a login link for the duplicated customer id, which is null when no
        // similar-account data exists.
        val action: () -> Unit = when (type) {
            NotificationActionButtonType.GOOGLE -> viewModel::onGoogleButtonClick
            NotificationActionButtonType.PRIMARY -> {
                { viewModel.onSendLoginLink(null, similarAccountInformation?.duplicatedCustomerId) }
            }
        }

        return ComposeView(requireContext()).apply {
            setContent {
                // Only the loading flag is observed, so it alone drives recomposition.
                val loading = viewModel.isLoading.collectAsStateWithLifecycle()

                KondoTheme(darkTheme = false) {
                    NewDuplicateAccountScreen(
                        email = maskedEmail,
                        footerText = email,
                        isLoading = loading.value,
                        buttonType = type,
                        onActionClick = action,
                        onBackClick = { (parentFragment as? DialogFragment)?.dismiss() },
                        onFooterClick = { viewModel.onContinueWithNewAccount() }
                    )
                }
            }
        }
    }

    companion object {
        fun newInstance(): NewDuplicateAccountFragment {
            return NewDuplicateAccountFragment()
        }
    }
}
