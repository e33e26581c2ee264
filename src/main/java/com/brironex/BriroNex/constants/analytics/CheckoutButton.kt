/*
 * Checkout buttons; each passes its label up to Button, so it is reported unchanged as
 * button_text.
 */
package com.brironex.BriroNex.constants.analytics

sealed class CheckoutButton(buttonText: String) : Button(buttonText) {
    object DeliveryMethod : CheckoutButton("Delivery method")
    object CancellationPolicy : CheckoutButton("Cancellation policy")
    object Voucher : CheckoutButton("Voucher")
    object Pay : CheckoutButton("Pay")
}
