/*
 * Provides the registration flow's dialog titles and messages through
 * RegistrationContract.StringProvider. Each method is a single resource lookup on the held
 * Context, and several reuse the shared cross-app and hold-expiration strings.
 */
package com.brironex.BriroNex.helpers

import android.content.Context

import com.brironex.BriroNex.R
import com.brironex.BriroNex.contracts.RegistrationContract

class RegistrationStringProvider(private val context: Context) : RegistrationContract.StringProvider {
    override fun getHoldExpiredMessage(): String = context.getString(R.string.ticket_selection_hold_time_expiration_message)

    override fun getHoldExpiredTitle(): String = context.getString(R.string.ticket_selection_hold_time_expiration_title)

    override fun getPasswordResetMessage(): String = context.getString(R.string.registration_password_reset_confirmation_message)

    override fun getPasswordResetTitle(): String = context.getString(R.string.registration_password_reset_confirmation_title)

    /**
     * Passes any resource ID straight to getString; an ID that is not a string resource throws
     * Resources.NotFoundException.
     */
    override fun getStringFromRes(res: Int): String = context.getString(res)

    override fun getGenericErrorTitle(): String = context.getString(R.string.cross_app_error)

    override fun getFacebookEmailErrorMessage(): String = context.getString(R.string.registration_facebook_email_error_message)

    override fun getFacebookErrorTitle(): String = context.getString(R.string.registration_facebook_error_title)

    override fun getFacebookGenericErrorMessage(): String = context.getString(R.string.registration_facebook_general_error_message)

    override fun getInternetErrorMessage(): String = context.getString(R.string.cross_app_error_internet)

    override fun getSignUpErrorTitle(): String = context.getString(R.string.registration_error_sign_up_title)

    override fun getLogInErrorTitle(): String = context.getString(R.string.registration_error_log_in_title)

    override fun getUnknownErrorMessage(): String = context.getString(R.string.cross_app_error_unknown)
}
