/*
 * Returns the order confirmation contract's one string, the shared unknown-error message, resolved
 * from resources through the held Context.
 */
package com.brironex.BriroNex.helpers

import android.content.Context

import com.brironex.BriroNex.R
import com.brironex.BriroNex.contracts.OrderConfirmationContract

class OrderConfirmationStringProvider(private val context: Context) : OrderConfirmationContract.StringProvider {
    override fun getGenericErrorMessage(): String = context.getString(R.string.cross_app_error_unknown)
}
