/*
 * Maps a CapsuleTagType to the text and colors of a small pill-shaped badge, then draws that
 * badge. The mapping resolves localized strings through a StringResolver and returns a
 * CapsuleBadgeViewDisplay. CapsuleBadgeView renders that display as padded text on a circle-shaped
 * background.
 */
package com.brironex.ui.compose.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brironex.BriroNex.R
import com.brironex.BriroNex.extensions.isPastDay
import com.brironex.BriroNex.interfaces.StringResolver
import com.brironex.designtokens.compose.ComposeTokens
import com.brironex.ui.compose.theme.aktivGrotesk
import com.brironex.ui.compose.theme.withoutFontPadding
import com.brironex.ui.utils.CalendarUtils

/**
 * Applied after the background in CapsuleBadgeView, so the capsule color also fills the space
 * around the text.
 */
private val internalPadding = PaddingValues(horizontal = 8.dp, vertical = 3.dp)

/**
 * Both branches share the 10sp normal-weight style built here, which replaces the data class's
 * default textStyle.
 */
fun CapsuleTagType.toCapsuleBadgeViewDisplay(stringResolver: StringResolver): CapsuleBadgeViewDisplay {
    val textStyle = TextStyle(fontSize = 10.sp, fontWeight = FontWeight.Normal, fontFamily = aktivGrotesk)
    return when (this) {
        is CapsuleTagType.New -> CapsuleBadgeViewDisplay(
            text = stringResolver.getString(R.string.cross_app_new),
            backgroundColor = ColorStyle.SolidColor(color = ComposeTokens.coreBasic0),
            textColor = ComposeTokens.coreBasic100,
            textStyle = textStyle
        )

        is CapsuleTagType.ExpirationDate -> {
            // The date is formatted without its year, so the badge text stays short.
            val shortDate = CalendarUtils.formatShortPrettyDateWithoutYear(date)

            // A date already past gets the expired wording; any other date gets the abbreviated
            // expires wording. Both insert the short date as the format argument.
            val text = if (date.isPastDay()) {
                stringResolver.getString(R.string.cross_app_expired, shortDate)
            } else {
                stringResolver.getString(R.string.cross_app_expires_abbr, shortDate)
            }

            CapsuleBadgeViewDisplay(
                text = text,
                backgroundColor = ColorStyle.SolidColor(color = ComposeTokens.coreBasic60),
                textColor = ComposeTokens.darkTextTextPrimary,
                textStyle = textStyle
            )
        }
    }
}

@Composable
fun CapsuleBadgeView(modifier: Modifier = Modifier, display: CapsuleBadgeViewDisplay) {
    // The background is applied before the padding, so the circle shape wraps both the text and
    // its internal padding. The explicit 10sp fontSize takes precedence over any size set in the
    // style.
    Text(
        text = display.text,
        modifier = modifier
            .background(display.backgroundColor, CircleShape)
            .padding(internalPadding),
        color = display.textColor,
        fontSize = 10.sp,
        style = display.textStyle.withoutFontPadding()
    )
}
