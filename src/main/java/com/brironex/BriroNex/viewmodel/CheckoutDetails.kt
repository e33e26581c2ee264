/*
 * Groups the production, hold and payment method details that checkout needs together.
 */
package com.brironex.BriroNex.viewmodel

import com.brironex.data.Production
import com.brironex.data.hold.Hold

data class CheckoutDetails(val production: Production,
                           val hold: Hold,
                           val paymentMethodDetails: PaymentMethodDetails)
