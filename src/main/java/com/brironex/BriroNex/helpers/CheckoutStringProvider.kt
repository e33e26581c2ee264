/*
 * Supplies the checkout flow's user-facing text through OldCheckoutContract.StringProvider, so
 * code behind that contract gets titles, error messages and button labels without holding a
 * Context. Each method is a single lookup in Android string resources on the held Context, so the
 * results follow the current locale and configuration at call time.
 */
package com.brironex.BriroNex.helpers

import android.content.Context

import com.brironex.BriroNex.R
import com.brironex.BriroNex.contracts.OldCheckoutContract

class CheckoutStringProvider(private val context: Context) : OldCheckoutContract.StringProvider {
    override fun getGenericErrorMessage(): String = context.getString(R.string.cross_app_error_unknown)

    override fun getGenericInternetErrorMessage(): String = context.getString(R.string.cross_app_error_internet)

    override fun getEmailMismatchErrorMessage(): String = context.getString(R.string.checkout_base_dialog_email_mismatch_message)

    override fun getMissingPaymentMethodErrorMessage(): String = context.getString(R.string.checkout_error_missing_field_credit_card)

    override fun getMissingFieldErrorTitle(): String = context.getString(R.string.checkout_error_missing_field_title)

    override fun getHoldExpiredErrorTitle(): String = context.getString(R.string.ticket_selection_hold_time_expiration_title)

    override fun getHoldExpiredErrorMessage(): String = context.getString(R.string.ticket_selection_hold_time_expiration_message)

    override fun getExpiredPaymentMethodErrorMessage(): String = context.getString(R.string.payment_method_expired_dialog_message)

    /**
     * The concierge and non-concierge labels are separate methods, and the caller decides which
     * submit button text applies.
     */
    override fun getConciergeSubmitButtonText(): String = context.getString(R.string.checkout_concierge_place_order)

    override fun getNonConciergeSubmitButtonText(): String = context.getString(R.string.checkout_non_concierge_buy_now)

    override fun getVoucherEmptyErrorTitle(): String = context.getString(R.string.checkout_empty_voucher_dialog_title)

    override fun getVoucherEmptyErrorMessage(): String = context.getString(R.string.checkout_empty_voucher_dialog_message)

    /**
     * ticketCount is used twice: first to choose the plural form, then as the format argument. In
     * English, 1 selects the singular form and 3 selects the plural form with 3 inserted.
     */
    override fun getTicketCountText(ticketCount: Int): String = context.resources.getQuantityString(R.plurals.checkout_tickets_count_and_info, ticketCount, ticketCount)

    /**
     * section is passed as a format argument, so the resource must contain a matching placeholder
     * for it.
     */
    override fun getTicketSectionText(section: String?): String = context.getString(R.string.checkout_tickets_section, section)

    override fun getCheckoutInternetErrorMessage(): String = context.getString(R.string.checkout_error_internet)

    override fun getPriceItemTotalText(): String = context.getString(R.string.checkout_price_item_total)
}
