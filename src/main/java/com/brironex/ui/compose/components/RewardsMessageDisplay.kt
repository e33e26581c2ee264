package com.brironex.ui.compose.components

import androidx.annotation.DrawableRes
import androidx.compose.ui.graphics.Color

/** A rewards message card: its title, kind, two lines of text, icon, text colour and background. */
data class RewardsMessageDisplay(
    val title: String,
    val type: String,
    val message: String?,
    val secondaryMessage: String?,
    @DrawableRes val iconRes: Int,
    val foregroundColor: Color,
    val background: ColorStyle,
)
