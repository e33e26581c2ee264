/*
 * Describes the log-in and sign-up flow as a view and presenter pair. The presenter receives taps
 * on the provider buttons, tabs, terms and privacy links, the checkbox and the submit buttons, and
 * gets activity results. The view switches between the landing page, the sign-up form and the
 * log-in form, shows dialogs and keyboard changes, and closes with a result. StringProvider
 * supplies titles and messages, including lookup by resource id.
 */
package com.brironex.BriroNex.contracts

import android.app.Activity
import android.content.Intent
import com.brironex.BriroNex.constants.AnalyticsFields
import com.brironex.BriroNex.interfaces.ErrorMessageShower
import com.brironex.BriroNex.interfaces.ErrorShower
import com.brironex.BriroNex.interfaces.ProgressShower
import com.brironex.data.PrivacyLaw

interface RegistrationContract {
    interface View : ProgressShower, ErrorShower, ErrorMessageShower {
        fun openLandingPage(marketingConsentRequired: Boolean, termsAccepted: Boolean)
        fun openSignUpForm(marketingConsentRequired: Boolean, termsAccepted: Boolean)
        fun openLogInForm()
        fun openWebView(url: String, titleResId: Int)
        /**
         * The requestCode given here comes back in the presenter's onActivityResult, where the
         * Google result is matched to this launch.
         */
        fun startGoogleSignIn(intent: Intent, requestCode: Int)
        fun hideKeyboard()
        fun showMessageWithListener(title: String, message: String, listener: (() -> Unit)? = null)
        fun close()
        fun setOkResult()
        fun showForgotPasswordDialog()
        fun showKondoMessage(title: String, message: String)
        /**
         * Returns a Boolean, so the caller learns whether a consent prompt was shown.
         */
        fun showMarketingConsentIfNeeded(privacyLaw: PrivacyLaw, marketingConsentContext: AnalyticsFields.MarketingConsentContext): Boolean
        /**
         * onCancel and onConfirm are both non-null, so the caller must supply handling for both
         * outcomes.
         */
        fun showAcceptTermsDialog(onCancel: () -> Unit, onConfirm: () -> Unit)
    }

    interface Presenter : BasePresenter {
        fun onGoogleButtonClick()
        fun onClickLogInWithEmail()
        fun onClickSignUpWithEmail(marketingConsentRequired: Boolean)
        fun onFacebookButtonClick(activity: Activity)
        fun onSelectTab(clickedLogInTab: Boolean)
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
        fun onTermsClick(marketingConsentRequired: Boolean)
        fun onPrivacyPolicyClick(marketingConsentRequired: Boolean)
        fun onForgotPasswordClick()
        /**
         * emailText may be null, so implementations must handle a request with no text.
         */
        fun resetPassword(emailText: String?)
        fun onClickLogInSubmitButton()
        fun onClickSignUpSubmitButton()
        fun onCheckboxClick(checked: Boolean)
    }

    interface StringProvider {
        fun getStringFromRes(id: Int): String
        fun getUnknownErrorMessage(): String
        fun getFacebookEmailErrorMessage(): String
        fun getFacebookErrorTitle(): String
        fun getFacebookGenericErrorMessage(): String
        fun getGenericErrorTitle(): String
        fun getInternetErrorMessage(): String
        fun getLogInErrorTitle(): String
        fun getSignUpErrorTitle(): String
        fun getPasswordResetMessage(): String
        fun getPasswordResetTitle(): String
        fun getHoldExpiredTitle(): String
        fun getHoldExpiredMessage(): String
    }
}
