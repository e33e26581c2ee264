/*
 * Runs the log-in and sign-up flow inside one RegistrationHostSheetFragment sheet, acting as the
 * presenter's View and as listener for the landing and form fragments. User events from the
 * fragments go to RegistrationPresenter, and the View methods the presenter calls switch the
 * sheet's screen, open web or Google sign-in activities, or show dialogs. The order matters:
 * onCreate must build the presenter, start it, and then select the tab from the launch extra.
 * isSignUp follows the selected tab and is reported to the caller in setOkResult. close() tears
 * the presenter down before finishing.
 */
package com.brironex.BriroNex.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import com.brironex.BriroNex.R
import com.brironex.BriroNex.constants.AnalyticsFields
import com.brironex.BriroNex.contracts.RegistrationContract
import com.brironex.BriroNex.extensions.toClickableSpan
import com.brironex.BriroNex.fragment.RegistrationFormFragment
import com.brironex.BriroNex.fragment.RegistrationHostSheetFragment
import com.brironex.BriroNex.fragment.RegistrationLandingFragment
import com.brironex.BriroNex.fragment.RegistrationLandingFragment.Tab
import com.brironex.BriroNex.helpers.MarketingConsentDialogHelper
import com.brironex.BriroNex.helpers.RegistrationStringProvider
import com.brironex.BriroNex.presenters.RegistrationPresenter
import com.brironex.BriroNex.viewmodel.RegistrationFormViewModel
import com.brironex.data.PrivacyLaw
import com.brironex.ui.text.validation.EmailTextValidator
import com.brironex.ui.text.validation.Validity
import com.brironex.ui.utils.DialogUtils
import com.brironex.ui.utils.FontUtils
import com.brironex.ui.utils.KeyboardUtils
import com.brironex.ui.view.ClickableText
import com.brironex.ui.view.dialogs.KondoInputDialog
import com.brironex.ui.view.dialogs.KondoOkCancelDialog

class RegistrationActivity :
    ActivityBase(),
    RegistrationContract.View,
    RegistrationLandingFragment.Listener,
    RegistrationFormFragment.Listener {

    companion object {

        @JvmStatic
        fun newInstance(
            context: Context,
            source: AnalyticsFields.Source,
            shouldSignUp : Boolean = true,
            releaseHoldOnCancel: Boolean = false
        ): Intent {
            // The extra keys written here must match the ones read in onCreate and
            // openLandingPage, or those reads fall back to their defaults.
            return Intent(context, RegistrationActivity::class.java).apply {
                putExtra("source", source)
                putExtra("should_sign_up", shouldSignUp)
                putExtra("release_hold_on_cancel", releaseHoldOnCancel)
            }
        }
    }

    /**
     * Kept only so that showForgotPasswordDialog can ignore a request while a previous dialog is
     * still showing.
     */
    private var forgotPasswordDialog: KondoInputDialog? = null
    /**
     * Starts from the "should_sign_up" extra, changes on every tab switch, and is written back as
     * "is_new_user" in setOkResult.
     */
    private var isSignUp = false
    /**
     * Null until onCreate runs; every call goes through ?., so events that arrive before then do
     * nothing.
     */
    private var presenter: RegistrationContract.Presenter? = null

    /**
     * Activity-scoped and handed to the presenter; its email field also pre-fills the
     * forgot-password dialog.
     */
    private val formViewModel: RegistrationFormViewModel by viewModels()
    
    /**
     * Built together with the activity; its onClose callback goes through close() so that the
     * presenter is torn down whenever the sheet closes itself.
     */
    private var hostFragment : RegistrationHostSheetFragment = RegistrationHostSheetFragment(onClose = {
        close()
    })
    
    override fun getEnterAnimationResId() = -1
    override fun getExitAnimationResId() = R.anim.alpha_fade_out

    // region Lifecycle

    public override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
       
        // If the "source" extra is missing or has another type, the presenter receives
        // AnalyticsFields.Source.UNKNOWN.
        presenter = RegistrationPresenter(
            view = this,
            stringProvider = RegistrationStringProvider(this),
            context = this,
            formViewModel = formViewModel,
            source = intent.getSerializableExtra("source") as? AnalyticsFields.Source
                ?: AnalyticsFields.Source.UNKNOWN,
        )
        
        presenter?.start()

        // Defaults to true, so an intent without the extra opens on sign-up, and the presenter is
        // told the tab only after start().
        isSignUp = intent.getBooleanExtra("should_sign_up", true)
        presenter?.onSelectTab(isSignUp)
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results from the web view and from Google sign-in come back here with the request codes
        // the presenter chose, so the presenter gets them first.
        presenter?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }
    // endregion

    // region View
    override fun openLandingPage(showGoogleButton: Boolean, mustAgreeToTerms: Boolean) {
        // Stops the sheet from being shown through a fragment manager that has already been
        // destroyed.
        if (supportFragmentManager.isDestroyed) return
        
        // The sheet is shown only once, and later calls only change the screen inside it.
        if (!hostFragment.isAdded) {
            hostFragment.show(supportFragmentManager, hostFragment::class.java.name)
        }
        
        // The starting tab comes from the launch extra, not from isSignUp. After the user switches
        // to log-in, a reopened landing page still starts on the tab the caller asked for.
        val initialTab = if (intent.getBooleanExtra("should_sign_up", true)) Tab.SIGN_UP else Tab.LOG_IN
        
        hostFragment.transitionToScreen(
            RegistrationHostSheetFragment.Screen.Landing(
                initialTab = initialTab,
                showGoogleButton = showGoogleButton,
                mustAgreeToTerms = mustAgreeToTerms,
            )
        )
    }

    override fun openLogInForm() {
        hostFragment.transitionToScreen(RegistrationHostSheetFragment.Screen.LogInForm)
    }
    
    override fun openSignUpForm(mustAgreeToTerms: Boolean, shouldPreCheckTermsBox: Boolean) {
        hostFragment.transitionToScreen(
            RegistrationHostSheetFragment.Screen.SignUpForm(
                mustAgreeToTerms = mustAgreeToTerms,
                shouldPreCheckTermsBox = shouldPreCheckTermsBox
            )
        )
    }

    /**
     * The caller's requestCode is passed through so that the result is routed to the presenter in
     * onActivityResult.
     */
    override fun openWebView(url: String, requestCode: Int) {
        val intent = Intent(this, WebViewActivity::class.java)
        intent.putExtra("arg_url", url)
        startActivityForResult(intent, requestCode)
    }

    override fun showMarketingConsentIfNeeded(
        privacyLaw: PrivacyLaw,
        context: AnalyticsFields.MarketingConsentContext,
    ): Boolean {
        // Passes on the helper's Boolean, which tells the presenter whether a consent dialog was
        // handled.
        return MarketingConsentDialogHelper.showIfNeeded(
            activity = this,
            privacyLaw = privacyLaw,
            context = context,
        )
    }

    override fun showMessageWithListener(title: String, message: String, okAction: (() -> Unit)?) {
        // okAction runs only when it is non-null, after the user taps OK.
        DialogUtils.showMessage(this, title, message, DialogInterface.OnClickListener { _, _ ->
            okAction?.invoke()
        })
    }

    override fun showKondoMessage(title: String, message: String) {
        KondoOkCancelDialog(
            activity = this,
            title = title,
            message = message,
        ).show()
    }

    override fun hideKeyboard() {
        KeyboardUtils.hideSoftKeyboard(this)
    }

    override fun close() {
        // The presenter is torn down before finish() so that it stops working for an activity that
        // is closing.
        presenter?.tearDown()
        finish()
    }

    override fun setOkResult() {
        // is_new_user is added to the activity's own launch intent, which is then returned. The
        // caller gets its original extras back, and is_new_user is true when the sign-up tab was
        // last selected.
        intent.putExtra("is_new_user", isSignUp)
        setResult(RESULT_OK, intent)
    }

    override fun startGoogleSignIn(intent: Intent, requestCode: Int) {
        startActivityForResult(intent, requestCode)
    }

    /**
     * The ?: Unit keeps the expression-bodied override returning Unit when the presenter is null.
     */
    override fun onClickLogInWithEmail() = presenter?.onClickLogInWithEmail() ?: Unit

    override fun onClickLogInWithGoogle() = presenter?.onGoogleButtonClick() ?: Unit

    override fun onClickLogInWithFacebook() = presenter?.onFacebookButtonClick(this) ?: Unit

    override fun onClickClose() {
        close()
    }

    override fun onClickTermsOfUse() {
        presenter?.onTermsClick(false)
    }

    override fun onClickPrivacyPolicy() {
        presenter?.onPrivacyPolicyClick(false)
    }

    override fun onSubmitLogInForm() {
        presenter?.onClickLogInSubmitButton()
    }
    
    override fun onSubmitSignUpForm(marketingConsent: Boolean) {
        // The consent choice is passed in before submitting so the presenter reads its current
        // value.
        presenter?.onCheckboxClick(marketingConsent)
        presenter?.onClickSignUpSubmitButton()
    }

    override fun onChangeToTab(newTab: Tab) {
        // For example, switching to LOG_IN sets isSignUp to false, so a later OK result reports
        // is_new_user as false.
        isSignUp = newTab == Tab.SIGN_UP
        presenter?.onSelectTab(isSignUp)
    }

    override fun onClickBack() {
        // Back navigation is handled by the sheet, which can move between its own screens.
        hostFragment.handleBackPressed()
    }

    override fun onClickForgotPassword() {
        presenter?.onForgotPasswordClick()
    }

    override fun onClickSignUpWithEmail(marketingConsent: Boolean) {
        presenter?.onClickSignUpWithEmail(marketingConsent)
    }

    override fun onClickSignUpWithGoogle(marketingConsent: Boolean) {
        // The consent is recorded before Google sign-in starts, as in onSubmitSignUpForm.
        presenter?.onCheckboxClick(marketingConsent)
        presenter?.onGoogleButtonClick()
    }

    override fun showForgotPasswordDialog() {
        // A second tap on forgot-password while the dialog is open does nothing.
        if (forgotPasswordDialog?.isShowing == true) return

        val emailValidator = EmailTextValidator()

        forgotPasswordDialog = KondoInputDialog(
            context = this,
            titleText = getString(R.string.registration_password_reset_confirmation_title),
            promptText = getString(R.string.registration_forgot_password_text),
            inputHintText = getString(R.string.registration_email_address),
            initialText = formViewModel.email.contents,
            actionButtonTitle = getString(R.string.registration_forgot_password_submit_button_title),
            validator = { input ->
                if (emailValidator.isValid(input)) {
                    Validity.Valid
                } else {
                    // Any text that EmailTextValidator rejects shows the enter-email message, and
                    // the dialog will not submit.
                    Validity.Invalid(R.string.registration_enter_email)
                }
            },
            onSubmitAction = { field, dialog ->
                dialog.dismiss()
                field.contents?.let { email ->
                    presenter?.resetPassword(email)
                }
            },
        ).apply { show() }
    }

    override fun showAcceptTermsDialog(cancelAction: () -> Unit, acceptAction: () -> Unit) {
        // The variable is declared before the dialog is built so that the link lambdas can dismiss
        // it. Those lambdas read the variable only when clicked, and by then it holds the dialog.
        var dialog: KondoOkCancelDialog? = null

        dialog = KondoOkCancelDialog(
            activity = this,
            title = getString(R.string.registration_sign_up_dialog_agree_title),
            message = getString(R.string.registration_sign_up_dialog_text)
                .toClickableSpan(
                    context = this,
                    clickableTexts = listOf(
                        ClickableText(getString(R.string.registration_privacy_policy)) {
                            // Following a link opens that document with marketingConsentRequired
                            // set to true and closes the dialog without running acceptAction or
                            // cancelAction.
                            presenter?.onPrivacyPolicyClick(marketingConsentRequired = true)
                            dialog?.dismiss()
                        },
                        ClickableText(getString(R.string.registration_terms_of_use)) {
                            presenter?.onTermsClick(marketingConsentRequired = true)
                            dialog?.dismiss()
                        },
                    ),
                    shouldUnderline = true,
                    clickableColor = ContextCompat.getColor(this, R.color.blueberry_100),
                    clickableTypeface = FontUtils.getTypeface(this, FontUtils.Font.AktivGrotesk_Medium),
                ),
            isCancelable = true,
            positiveButtonText = getString(R.string.registration_sign_up_dialog_agree_button),
            positiveButtonAction = {
                it.dismiss()
                acceptAction()
            },
            negativeButtonText = getString(R.string.cross_app_cancel),
            negativeButtonAction = {
                it.dismiss()
                cancelAction()
            },
        ).also { it.show() }
    }
}
