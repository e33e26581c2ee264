/*
 * Pairs a price with a display color, fee text and promo flag.
 */
package com.brironex.data

data class ColoredPrice(
    val price: Price,
    val hexColor: String?,
    val feesAndTaxesText: String?,
    val hasPromo: Boolean
)
