/*
 * Holds preformatted strings, a mini-map URL and two tap callbacks that together describe one seat
 * block.
 */
package com.brironex.ui.compose.components

import java.util.Calendar

/**
 * Generated equality also compares the callback lambdas, by reference.
 */
data class ExclusiveDealsSeatBlockDisplay(
    val eventDate: Calendar,
    val actionButtonText: String,
    val quantity: String,
    val sectionName: String,
    val restrictedViewText: String?,
    val discountText: String?,
    val feeText: String?,
    val miniMapUrl: String,
    val newPrice: String,
    val originalPrice: String?,
    val onTapActionButton: () -> Unit,
    val onTapMiniMap: () -> Unit
)
