/*
 * Defines the app's look in Compose. It sets up the fonts and the light and dark Material palettes
 * built from design tokens, and KondoTheme installs one palette with the typography. The extension
 * colours on Colors choose their light or dark token from the installed palette's isLight flag, so
 * they follow whichever palette KondoTheme chose. A few fixed colours, a text style, and text and
 * modifier helpers complete the file.
 */
package com.brironex.ui.compose.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.size
import androidx.compose.material.Colors
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Typography
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brironex.BriroNex.R
import com.brironex.designtokens.compose.ComposeTokens as T

/**
 * The default family for every Material text style through KondoTypography, and the family of
 * bodyHeader.
 */
val aktivGrotesk = FontFamily(
    Font(R.font.aktivgrotesk_regular, FontWeight.Normal),
    Font(R.font.aktivgrotesk_medium, FontWeight.Medium),
    Font(R.font.aktivgrotesk_bold, FontWeight.Bold)
)
val gellix = FontFamily(Font(R.font.gellix_regular, FontWeight.Normal), Font(R.font.gellix_bold, FontWeight.Bold))

/**
 * Only the font family is changed; sizes and weights stay Material's defaults.
 */
val KondoTypography = Typography(defaultFontFamily = aktivGrotesk)

/**
 * primary and onBackground share the primary text token, so MaterialTheme.colors.primary is the
 * main text colour, as RewardsTierView and the cash sheet use it.
 */
private val LightPalette = lightColors(
    primary = T.lightTextTextPrimary, primaryVariant = T.lightTextTextPrimary, secondary = T.lightTextTextSecondary,
    background = T.lightBackgroundBackground, surface = T.lightLayerLayer02, error = T.lightSupportSupportError,
    onPrimary = T.lightTextTextInverse, onSecondary = T.lightTextTextInverse,
    onBackground = T.lightTextTextPrimary, onSurface = T.lightTextTextPrimary
)
/**
 * The background is coreBasic100, the same token alertHubBackground picks in dark mode.
 */
private val DarkPalette = darkColors(
    primary = T.darkTextTextPrimary, primaryVariant = T.darkTextTextPrimary, secondary = T.darkTextTextSecondary,
    background = T.coreBasic100, surface = T.darkLayerLayer01, error = T.darkSupportSupportError,
    onPrimary = T.darkTextTextInverse, onSecondary = T.darkTextTextInverse,
    onBackground = T.darkTextTextPrimary, onSurface = T.darkTextTextPrimary
)

/** The app's Material theme: the design-token palette (light or dark) and Aktiv Grotesk type. */
@Composable
fun KondoTheme(darkTheme: Boolean = isSystemInDarkTheme(), content: @Composable () -> Unit) {
    // darkTheme follows the system setting unless the caller passes a value to force one mode.
    val colors = if (darkTheme) DarkPalette else LightPalette
    // lightColors sets isLight to true and darkColors to false, which is what every Colors
    // extension below reads.
    MaterialTheme(colors = colors, typography = KondoTypography) {
        // Texts and icons with no colour of their own take the palette's, as on a Surface.
        CompositionLocalProvider(LocalContentColor provides colors.onBackground, content = content)
    }
}

/**
 * Inside KondoTheme(darkTheme = true), for example, secondaryText resolves to
 * darkTextTextSecondary.
 */
private fun Colors.pick(light: Color, dark: Color) = if (isLight) light else dark

/**
 * Each getter is read again on every access, so it changes as soon as the palette changes.
 */
val Colors.iconTint get() = pick(T.lightIconIconPrimary, T.darkIconIconPrimary)
val Colors.secondaryText get() = pick(T.lightTextTextSecondary, T.darkTextTextSecondary)
val Colors.borderSubtle get() = pick(T.lightBorderBorderSubtle01, T.darkBorderBorderSubtle01)
val Colors.watchlistEmptyBackgroundColor get() = pick(T.lightLayerLayer01, T.darkLayerLayer01)
val Colors.watchlistBorderColor get() = pick(T.lightIconIconSecondary, T.darkIconIconSecondary)
val Colors.aviosFooterBannerBackground get() = pick(T.lightLayerLayer01, T.darkLayerLayer01)
val Colors.aviosAccountCardBackground get() = pick(T.lightLayerLayer01, T.darkLayerLayer02)
val Colors.brandIconBackgroundColor get() = pick(T.lightLayerLayer01, T.darkLayerLayer02)
/**
 * The alert hub colours follow the same light/dark switch; in dark mode the hub background matches
 * the palette's own background.
 */
val Colors.alertHubBackground get() = pick(T.lightBackgroundBackground, T.coreBasic100)
val Colors.alertHubPrimaryText get() = pick(T.lightTextTextPrimary, T.darkTextTextPrimary)
val Colors.alertHubSecondaryText get() = pick(T.lightTextTextSecondary, T.darkTextTextSecondary)
val Colors.alertHubHelperText get() = pick(T.lightTextTextHelper, T.darkTextTextHelper)
/**
 * Badge text uses a different red token in each mode.
 */
val Colors.alertHubBadgeText get() = pick(T.coreRed70, T.coreRed40)
val Colors.alertHubGradientStart get() = pick(T.coreRed20, T.coreRed80)
val Colors.alertHubGradientEnd get() = pick(T.corePurple20, T.corePurple80)
val Colors.alertHubCardBase get() = pick(T.lightLayerLayer01, T.darkLayerLayer01)
val Colors.alertHubCardAccent get() = pick(T.coreRed10, T.coreRed100)
val Colors.alertHubPushPromptGradientStart get() = pick(T.coreRed20, T.coreRed90)
val Colors.alertHubPushPromptGradientEnd get() = pick(T.corePurple20, T.corePurple90)
val Colors.alertHubTabDivider get() = pick(T.lightBorderBorderSubtle01, T.darkBorderBorderSubtle01)
val Colors.alertHubUnreadDot get() = pick(T.coreRed30, T.coreRed70)

/**
 * A fixed colour that is the same in light and dark mode.
 */
val onboardingAccent = T.coreRed40
/**
 * A fixed brush that does not follow the palette.
 */
val primaryBrandLinearGradient = Brush.linearGradient(listOf(T.coreRed50, T.corePurple50))

/**
 * Ignores the receiver's own styles and always builds a fresh 16sp bold Aktiv Grotesk style with a
 * 22sp line height.
 */
val Typography.bodyHeader
    get() = TextStyle(fontFamily = aktivGrotesk, fontWeight = FontWeight.Bold, fontSize = 16.sp, lineHeight = 22.sp)

/** Drops the platform's extra font padding above and below the text. */
fun TextStyle.withoutFontPadding() = merge(TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false)))

/**
 * copy keeps every other field of the style and only adds the underline.
 */
fun underline(style: TextStyle) = style.copy(textDecoration = TextDecoration.Underline)

/**
 * A square of 24dp on each side.
 */
fun Modifier.iconSize() = size(24.dp)

/** Paints the content in the brand icon colour that reads on [brandIconBackgroundColor]. */
fun Modifier.brandIconTint(isLight: Boolean) = graphicsLayer(compositingStrategy = CompositingStrategy.Offscreen)
    .drawWithContent {
        // The content is drawn first so that its pixels exist for the SrcIn blend to keep.
        drawContent()
        // SrcIn keeps this colour only where the content is opaque, so transparent pixels stay
        // clear. The offscreen layer limits the blend to the content itself rather than what lies
        // behind it.
        drawRect(if (isLight) T.lightIconIconPrimary else T.darkIconIconPrimary, blendMode = BlendMode.SrcIn)
    }
