/*
 * Reads its extras into LoginSignUpViewModel and then reacts to it. View model events switch the
 * screen shown inside a single LoginSignUpHostSheetFragment bottom sheet, and customerLoginInfo
 * finishes the activity with the new-user flag on success. Taps from the landing and form
 * fragments arrive through the two Listener interfaces. A magic link token is passed on only after
 * the observers are attached and the landing screen is requested, so the login it starts is
 * observed.
 */
package com.brironex.BriroNex.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.brironex.BriroNex.R
import com.brironex.BriroNex.constants.AnalyticsFields
import com.brironex.BriroNex.fragment.LoginSignUpFormFragment
import com.brironex.BriroNex.fragment.LoginSignUpHostSheetFragment
import com.brironex.BriroNex.fragment.LoginSignUpLandingFragment
import com.brironex.BriroNex.repositories.Resource
import com.brironex.BriroNex.viewmodel.LoginSignUpViewModel
import com.brironex.BriroNex.viewmodel.LoginSignUpViewModel.Event
import com.brironex.ui.text.validation.EmailTextValidator
import com.brironex.ui.text.validation.Validity
import com.brironex.ui.utils.DialogUtils
import com.brironex.ui.view.dialogs.KondoInputDialog

/**
 * Passwordless log-in / sign-up in a bottom sheet: an email gets a login link (or the sign-up form
 * first), a magic link or code logs in. Finishes with RESULT_OK once a customer is signed in.
 */
class LoginSignUpActivity : ActivityBase(), LoginSignUpLandingFragment.Listener, LoginSignUpFormFragment.Listener {

    /**
     * Every argument becomes an extra; a null email or token is stored as null and skipped by the
     * let blocks in onCreate.
     */
    companion object {
        @JvmStatic
        @JvmOverloads
        fun newInstance(
            context: Context,
            isSignUp: Boolean,
            intent: AnalyticsFields.Intent,
            releaseHoldOnCancel: Boolean = false,
            email: String? = null,
            magicLinkToken: String? = null,
        ): Intent = Intent(context, LoginSignUpActivity::class.java)
            .putExtra("is_sign_up", isSignUp)
            .putExtra("intent", intent)
            .putExtra("release_hold_on_cancel", releaseHoldOnCancel)
            .putExtra("email", email)
            .putExtra("magic_link_token", magicLinkToken)
    }

    private val viewModel: LoginSignUpViewModel by viewModels()
    /**
     * Looks up the sheet by tag first, so a recreated activity reuses the restored sheet instead
     * of adding a second one; a newly built sheet is given a lambda that finishes the activity.
     */
    private val hostFragment by lazy {
        supportFragmentManager.findFragmentByTag(LoginSignUpHostSheetFragment::class.java.name) as? LoginSignUpHostSheetFragment
            ?: LoginSignUpHostSheetFragment { finish() }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The analytics intent is set only when the extra is present and has the right type;
        // otherwise the view model keeps its own value.
        viewModel.isSignUp = intent.getBooleanExtra("is_sign_up", false)
        (intent.getSerializableExtra("intent") as? AnalyticsFields.Intent)?.let { viewModel.intent = it }
        intent.getStringExtra("email")?.let { viewModel.email.contents = it }
        viewModel.event.observe(this, ::onEvent)
        // Success returns RESULT_OK with is_new_user and closes. Error hides progress and shows
        // the server's message, or a generic unknown-error dialog when there is none. Any other
        // state shows progress.
        viewModel.customerLoginInfo.observe(this) { resource ->
            when (resource) {
                is Resource.Success -> {
                    setResult(RESULT_OK, Intent().putExtra("is_new_user", resource.safeData.isNewCustomer))
                    finish()
                }
                is Resource.Error -> {
                    hideProgress()
                    resource.errorResponse?.let { showServerErrorMessageDialog(it) }
                        ?: showErrorMessageDialog(getString(R.string.cross_app_error), getString(R.string.cross_app_error_unknown))
                }
                else -> showProgress()
            }
        }
        // Only a fresh start asks for the landing screen; after recreation the restored sheet
        // keeps its own screen.
        if (bundle == null) showScreen(LoginSignUpHostSheetFragment.Screen.Landing(viewModel.isSignUp))
        intent.getStringExtra("magic_link_token")?.let { viewModel.setLogInToken(it) }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded so the view model receives the results of the web view and Google sign-in it
        // launched with its own request codes.
        viewModel.onActivityResult(requestCode, resultCode, data)
    }

    private fun onEvent(event: Event) {
        // The check-your-email screen shows a similar account's masked email when there is one,
        // otherwise the typed email, or an empty string. OnHoldReleased closes the screen only
        // when the caller set release_hold_on_cancel, and events not listed are ignored.
        when (event) {
            is Event.OnShowProgress -> showProgress()
            is Event.OnHideProgress -> hideProgress()
            is Event.OnNeedsToSignUp -> showScreen(LoginSignUpHostSheetFragment.Screen.SignUpForm)
            is Event.OnSendLoginLink -> showScreen(LoginSignUpHostSheetFragment.Screen.CheckYourEmail(
                viewModel.similarAccountInformation?.maskedEmail ?: viewModel.email.contents.orEmpty()))
            is Event.OnDuplicateAccountDetected -> showScreen(LoginSignUpHostSheetFragment.Screen.DuplicateAccount)
            is Event.OnSendLoginLinkFailed -> showServerErrorMessageDialog(event.errorResponse)
            is Event.OnShowErrorMessageDialog -> showServerErrorMessageDialog(event.errorResponse)
            is Event.OnOpenWebView -> startActivityForResult(
                Intent(this, WebViewActivity::class.java).putExtra("arg_url", event.url), event.requestCode)
            is Event.OnGoogleSignInClicked -> startActivityForResult(event.intent, event.requestCode)
            is Event.OnHoldExpired -> finish()
            is Event.OnHoldReleased -> if (intent.getBooleanExtra("release_hold_on_cancel", false)) finish()
            else -> {}
        }
    }

    /**
     * Skipped once the fragment manager is destroyed, because showing a dialog fragment then would
     * fail; the sheet is shown on first use, and later calls only change its screen.
     */
    private fun showScreen(screen: LoginSignUpHostSheetFragment.Screen) {
        if (supportFragmentManager.isDestroyed) return
        if (!hostFragment.isAdded) hostFragment.show(supportFragmentManager, LoginSignUpHostSheetFragment::class.java.name)
        hostFragment.transitionToScreen(screen)
    }

    override fun onClickClose() = finish()

    override fun onClickBack() {
        hostFragment.handleBackPressed()
    }

    /** Asks for the email that gets the login link, or leads to the sign-up form. */
    override fun onClickContinueWithEmail() {
        // The validator turns the email check into Valid or an enter-email error. On submit the
        // dialog is dismissed first, then the text is stored and sent to the view model, with null
        // sent as empty.
        val emailValidator = EmailTextValidator()
        KondoInputDialog(
            context = this,
            titleText = getString(if (viewModel.isSignUp) R.string.registration_sign_up else R.string.registration_log_in),
            promptText = null,
            inputHintText = getString(R.string.registration_email_address),
            initialText = viewModel.email.contents,
            actionButtonTitle = getString(R.string.registration_continue_with_login_token),
            validator = { if (emailValidator.isValid(it)) Validity.Valid else Validity.Invalid(R.string.registration_enter_email) },
            onSubmitAction = { field, dialog ->
                dialog.dismiss()
                viewModel.email.contents = field.contents
                viewModel.onSubmitEmail(field.contents.orEmpty())
            },
        ).show()
    }
}
