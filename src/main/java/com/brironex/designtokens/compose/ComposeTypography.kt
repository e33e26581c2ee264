/*
 * Defines the design-token values for Compose: spacing, radii, border widths, font sizes and
 * ready-made text styles. The styles come from two font families and two helpers. The helpers set
 * each style's weight and size and take its line height from the size.
 */
package com.brironex.designtokens.compose

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.CydaLio.designtokens.R

// Spacing, radius and border tokens.
val spacingScale = 4.dp
/**
 * spacingScale is the 4dp base step. Xs through Xl are 1, 2, 4, 6 and 8 of those steps.
 */
val spacingXs = 4.dp
val spacingSm = 8.dp
val spacingMd = 16.dp
val spacingLg = 24.dp
val spacingXl = 32.dp
val borderRadiusLg = 12.dp
val borderRadiusXl = 16.dp
/**
 * A half-dp hairline, thinner than one physical pixel on low-density screens.
 */
val borderWidthXs = 0.5.dp
val borderWidthSm = 1.dp
val borderWidthMd = 2.dp

// Font sizes: Small is the phone scale, Medium the next one up.
val fontSizeSmallBodyTertiary = 12.sp
val fontSizeSmallBodySecondary = 14.sp
val fontSizeSmallBodyPrimary = 16.sp
val fontSizeSmallH5 = 20.sp
val fontSizeSmallH4 = 24.sp
val fontSizeMediumH3 = 32.sp

// The design tokens' own fonts (R.font of this library).
private val body = FontFamily(
    Font(R.font.aktivgrotesk_regular, FontWeight.Normal),
    Font(R.font.aktivgrotesk_bold, FontWeight.Bold)
)
/**
 * Has only a bold face, so every heading style is bold.
 */
private val heading = FontFamily(Font(R.font.gellix_bold, FontWeight.Bold))

/**
 * The line height is 1.4 × size, so 16 gives 22.4sp.
 */
private fun bodyStyle(bold: Boolean, size: Int) = TextStyle(
    fontFamily = body,
    fontWeight = if (bold) FontWeight.Bold else FontWeight.Normal,
    fontSize = size.sp,
    lineHeight = (size * 1.4f).sp
)

/**
 * The line height is 1.25 × size, so 24 gives 30sp.
 */
private fun headingStyle(size: Int) =
    TextStyle(fontFamily = heading, fontWeight = FontWeight.Bold, fontSize = size.sp, lineHeight = (size * 1.25f).sp)

val h4Sm = headingStyle(24)
val h5Md = headingStyle(22)
val h5Sm = headingStyle(20)
val h6Sm = headingStyle(18)
val bodyPrimaryBoldSmall = bodyStyle(true, 16)
val bodyPrimaryRegularSmall = bodyStyle(false, 16)
val bodySecondaryBoldMedium = bodyStyle(true, 15)
val bodySecondaryBoldSmall = bodyStyle(true, 14)
val bodySecondaryRegularMedium = bodyStyle(false, 15)
val bodySecondaryRegularSmall = bodyStyle(false, 14)
val bodyTertiaryBoldSmall = bodyStyle(true, 12)
val bodyTertiaryRegularMedium = bodyStyle(false, 13)
val bodyTertiaryRegularSmall = bodyStyle(false, 12)
/**
 * Has the same values as bodyPrimaryRegularSmall.
 */
val textFieldInput = bodyStyle(false, 16)
