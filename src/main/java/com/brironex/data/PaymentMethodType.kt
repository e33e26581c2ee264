/*
 * Models the entries of a payment method list: a saved card, Google Pay, or an add-card action.
 * Label and icon resolve string and drawable resources through the given context, and sortingRank
 * gives each kind a fixed order.
 */
package com.brironex.data

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.brironex.BriroNex.R

sealed class PaymentMethodType {
    class CreditCard(val card: com.brironex.data.payment.CreditCard) : PaymentMethodType()
    class GooglePay : PaymentMethodType()
    class AddCard : PaymentMethodType()

    fun label(context: Context): String {
        return when (this) {
            is CreditCard -> context.getString(R.string.credit_card_display, this.card.cardBrand, this.card.lastFourDigits)
            is GooglePay -> context.getString(R.string.google_pay_name)
            is AddCard -> context.getString(R.string.credit_card_add_card_display)
        }
    }

    fun icon(context: Context): Drawable? {
        return when (this) {
            is CreditCard -> {
                ContextCompat.getDrawable(context, R.drawable.ic_kondo_credit_card)
            }
            is GooglePay -> {
                ContextCompat.getDrawable(context, R.drawable.ic_google_pay)
            }
            is AddCard -> ContextCompat.getDrawable(context, R.drawable.ic_kondo_credit_card)
        }
    }

    fun sortingRank(): Int {
        // Cards rank 0, Google Pay 1 and AddCard 2, so an ascending sort puts saved cards first
        // and the add-card entry last.
        return when (this) {
            is CreditCard -> 0
            is GooglePay -> 1
            is AddCard -> 2
        }
    }
}
