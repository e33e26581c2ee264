/*
 * Bundles the saved card, device data and customer id for the caller.
 */
package com.brironex.BriroNex.repositories

import com.brironex.data.payment.CreditCard

data class CreditCardResponse(
    val creditCard: CreditCard,
    val deviceData: String,
    val customerId: String
)
