/*
 * Holds an optional preferred payment method and the list of methods available to choose from.
 */
package com.brironex.BriroNex.viewmodel

import com.brironex.data.PaymentMethodType

data class PaymentMethodDetails(val preferredPaymentMethod: PaymentMethodType?,
                                val availablePaymentMethods: List<PaymentMethodType>)
