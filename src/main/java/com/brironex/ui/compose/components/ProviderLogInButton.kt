/*
 * Draws an outlined sign-in button with a 20 dp provider logo, a small gap and the label in one
 * row. isWhiteButton picks a fixed white background with black content, or else the theme's
 * primary and onPrimary pair. The thin border always takes the theme's subtle border colour in
 * either case.
 */
package com.brironex.ui.compose.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp
import com.brironex.designtokens.compose.bodyPrimaryBoldSmall
import com.brironex.designtokens.compose.spacingSm
import com.brironex.ui.compose.theme.borderSubtle

/** Pill button of a sign-in provider (logo and name); white with dark text, or in the theme's text colour. */
@Composable
fun ProviderLogInButton(modifier: Modifier = Modifier, imagePainter: Painter, text: String, isWhiteButton: Boolean, onClick: () -> Unit) {
    val colors = MaterialTheme.colors
    // RoundedCornerShape(50) rounds each corner by 50 percent of the size, giving pill ends at any
    // button height.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier,
        shape = RoundedCornerShape(50),
        border = BorderStroke(1.dp, colors.borderSubtle),
        colors = ButtonDefaults.outlinedButtonColors(
            backgroundColor = if (isWhiteButton) Color.White else colors.primary,
            contentColor = if (isWhiteButton) Color.Black else colors.onPrimary,
        ),
    ) {
        // The logo has a null content description, so the label text is all the button announces.
        Image(imagePainter, null, Modifier.size(20.dp))
        Spacer(Modifier.width(spacingSm))
        Text(text, style = bodyPrimaryBoldSmall)
    }
}
