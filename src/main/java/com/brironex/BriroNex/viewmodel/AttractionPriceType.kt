/*
 * Immutable description of one selectable price type, with its price text, ticket limit,
 * separate-sale rule, optional id and fee text.
 */
package com.brironex.BriroNex.viewmodel

data class AttractionPriceType(
    val name: String,
    val salePriceDisplay: String,
    val maxContiguousSeats: Int,
    val canBeSoldSeparately: Boolean,

    val priceTypeId: String?,
    val discountPercentage: Int?,
    val isDefault: Boolean,
    val description: String?,
    val feeText: String?
)
