/*
 * Supplies the visual settings for a countdown in three contexts: box spacing, box size, box
 * background, and text styles for the digits and the unit labels. Every property is a getter with
 * an exhaustive when, so a new constant must define all of them.
 */
package com.brironex.ui.view.countdown

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import com.brironex.designtokens.compose.ComposeTokens
import com.brironex.ui.compose.theme.aktivGrotesk
import com.brironex.ui.compose.theme.gellix

/**
 * Tells Compose these values do not change, so composables given the same constant can skip
 * recomposition.
 */
@Immutable
enum class CountdownStyle {
    WIDGET,
    CONFIRMATION,
    UPCOMING_ORDERS;

    /**
     * Plain Double with no unit attached; CONFIRMATION and UPCOMING_ORDERS share 4.0.
     */
    val spacing: Double
        get() = when (this) {
            WIDGET -> 2.91
            CONFIRMATION -> 4.0
            UPCOMING_ORDERS -> 4.0
        }

    /**
     * Two box sizes per style, read as first and second; WIDGET needs fractions such as 27.28,
     * which is why these are Double.
     */
    val timeBoxFrame: Pair<Double, Double>
        get() = when (this) {
            WIDGET -> Pair(24.0, 27.28)
            CONFIRMATION -> Pair(36.0, 41.0)
            UPCOMING_ORDERS -> Pair(22.0, 26.0)
        }

    val timeBoxBackground: Color
        get() = when (this) {
            // An alpha byte of 0x33 out of 0xFF leaves this white box about 20 percent opaque.
            WIDGET -> Color(0x33FFFFFF)
            CONFIRMATION -> Color(0xFFEAEAEC)
            UPCOMING_ORDERS -> ComposeTokens.darkLayerLayer01
        }

    /**
     * No backing field, so each read builds a new TextStyle; the three digit styles are all bold,
     * centred gellix and differ only in colour and size.
     */
    val timeBoxTextStyle: TextStyle
        get() = when (this) {
            WIDGET -> TextStyle(
                color = Color(0xFFFFFFFF),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = gellix,
                textAlign = TextAlign.Center
            )

            CONFIRMATION -> TextStyle(
                color = Color(0xFF0B0B10),
                fontSize = 25.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = gellix,
                textAlign = TextAlign.Center
            )

            UPCOMING_ORDERS -> TextStyle(
                color = ComposeTokens.darkTextTextPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = gellix,
                textAlign = TextAlign.Center
            )
        }

    /**
     * Unit labels use regular aktivGrotesk and set no alignment, unlike the centred digits.
     */
    val sectionTextStyle: TextStyle
        get() = when (this) {
            WIDGET -> TextStyle(
                color = Color(0xFFFFFFFF),
                fontSize = 10.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = aktivGrotesk,
            )

            CONFIRMATION -> TextStyle(
                color = Color(0xFF0B0B10),
                fontSize = 12.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = aktivGrotesk,
            )

            UPCOMING_ORDERS -> TextStyle(
                color = ComposeTokens.darkTextTextPrimary,
                fontSize = 10.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = aktivGrotesk,
            )
        }
}
