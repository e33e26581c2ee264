/*
 * Holds what a capsule badge shows: its text, background ColorStyle, text color, and a text style
 * that defaults to bodyTertiaryBoldSmall.
 */
package com.brironex.ui.compose.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import com.brironex.designtokens.compose.bodyTertiaryBoldSmall

data class CapsuleBadgeViewDisplay(
    val text: String,
    val backgroundColor: ColorStyle,
    val textColor: Color,
    val textStyle: TextStyle = bodyTertiaryBoldSmall
)
