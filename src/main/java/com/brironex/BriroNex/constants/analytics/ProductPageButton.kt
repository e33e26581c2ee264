/*
 * Product page buttons, reported through Button under button_text.
 */
package com.brironex.BriroNex.constants.analytics

sealed class ProductPageButton(buttonText: String) : Button(buttonText) {
    object GetVenueDirections : ProductPageButton("Get venue directions")
}
