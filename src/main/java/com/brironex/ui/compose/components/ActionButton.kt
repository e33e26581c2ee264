/*
 * Defines the app's pill-shaped Material button and its three colour themes. ActionButton picks a
 * background and a content colour from the theme. It passes them to a Material Button with a 50
 * percent rounded shape and no elevation, and it swaps the label for a spinner while loading.
 * Disabled colours come from design tokens, chosen by whether the Material palette is light.
 */
package com.brironex.ui.compose.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.brironex.designtokens.compose.ComposeTokens
import com.brironex.designtokens.compose.bodyPrimaryBoldSmall
import com.brironex.designtokens.compose.spacingMd
import com.brironex.designtokens.compose.spacingSm

/** Primary: the brand red fill; Secondary: outlined in the text colour; Tertiary: filled in the text colour. */
enum class ActionButtonTheme { Primary, Secondary, Tertiary }

/** Full-pill button; while [isLoading] it shows a spinner in place of its label and takes no taps. */
@Composable
fun ActionButton(
    text: String?,
    modifier: Modifier = Modifier,
    theme: ActionButtonTheme = ActionButtonTheme.Primary,
    enabled: Boolean = true,
    isLoading: Boolean = false,
    height: Dp = 48.dp,
    horizontalContentPadding: Dp = spacingMd,
    @DrawableRes iconRes: Int? = null,
    contentDescription: String? = null,
    onClick: () -> Unit,
) {
    val colors = MaterialTheme.colors
    // The content colour is also the spinner colour and, for Secondary, the border colour, so they
    // stay in step; e.g. Secondary gives a transparent fill with text, border and spinner all in
    // colors.primary.
    val (background, content) = when (theme) {
        ActionButtonTheme.Primary -> ComposeTokens.coreRed70 to Color.White
        ActionButtonTheme.Secondary -> Color.Transparent to colors.primary
        ActionButtonTheme.Tertiary -> colors.primary to colors.onPrimary
    }
    // The button is disabled while loading as well as when enabled is false. A loading button
    // therefore gets the disabled background, with the spinner drawn over it in the enabled
    // content colour.
    Button(
        onClick = onClick,
        modifier = modifier.height(height),
        enabled = enabled && !isLoading,
        shape = RoundedCornerShape(50),
        border = if (theme == ActionButtonTheme.Secondary) BorderStroke(1.dp, content) else null,
        elevation = null,
        contentPadding = PaddingValues(horizontal = horizontalContentPadding),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = background,
            contentColor = content,
            disabledBackgroundColor = if (colors.isLight) ComposeTokens.lightButtonButtonDisabled else ComposeTokens.darkButtonButtonDisabled,
            disabledContentColor = if (colors.isLight) ComposeTokens.coreBasic70 else ComposeTokens.coreBasic30,
        ),
    ) {
        // While loading, neither icon nor text is drawn; the height stays fixed by the modifier,
        // so only the width can change.
        if (isLoading) {
            CircularProgressIndicator(modifier = Modifier.size(20.dp), color = content, strokeWidth = 2.dp)
        } else {
            // An icon is drawn at 20dp with a spacingSm gap before the text; without iconRes the
            // text starts right at the content padding.
            if (iconRes != null) {
                Image(painterResource(iconRes), contentDescription, Modifier.size(20.dp))
                Spacer(Modifier.width(spacingSm))
            }
            // A null text shows as an empty label.
            Text(text.orEmpty(), style = bodyPrimaryBoldSmall)
        }
    }
}
