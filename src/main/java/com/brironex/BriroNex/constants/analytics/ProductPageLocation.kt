/*
 * Product page sections a button can sit in; each lowercase label becomes the button_location
 * property through ButtonLocation.
 */
package com.brironex.BriroNex.constants.analytics

sealed class ProductPageLocation(buttonLocation: String) : ButtonLocation(buttonLocation) {
    object About : ProductPageLocation("about")
    object AdditionalInfo : ProductPageLocation("additional info")
    object AdditionalBodyCopy : ProductPageLocation("additional body copy")
}
