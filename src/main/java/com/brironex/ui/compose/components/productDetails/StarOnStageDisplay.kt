/*
 * Pairs a name with a url string that may be null.
 */
package com.brironex.ui.compose.components.productDetails

data class StarOnStageDisplay(
    val name: String,
    val url: String?,
)
