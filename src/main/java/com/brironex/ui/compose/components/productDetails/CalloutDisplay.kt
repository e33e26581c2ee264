/*
 * A product-page callout: its type, title and optional description.
 */
package com.brironex.ui.compose.components.productDetails

data class CalloutDisplay(
    val type: CalloutType,
    val title: String,
    val description: String?,
)
