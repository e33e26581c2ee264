package com.brironex.ui.compose.components

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable

/** A row with an icon and text that opens to show [expandedContent], if it has any. */
class ExpandingViewDisplay(
    @DrawableRes val image: Int,
    val text: String,
    val startExpanded: Boolean = false,
    val contentfulIconUrl: String? = null,
    val expandedContent: (@Composable () -> Unit)? = null,
)
