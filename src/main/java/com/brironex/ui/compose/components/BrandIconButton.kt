/*
 * Draws an icon-only button with a themed background and a tint that follows the theme's light or
 * dark palette, built on a Material outlined button whose outline is hidden.
 */
package com.brironex.ui.compose.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.LocalMinimumInteractiveComponentEnforcement
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

import com.brironex.ui.compose.theme.brandIconBackgroundColor
import com.brironex.ui.compose.theme.brandIconTint

/**
 * The caller's modifier is passed straight to the button, so any size or placement must come
 * through it.
 */
@Composable
fun BrandIconButton(modifier: Modifier = Modifier, vector: ImageVector, onClick: () -> Unit) {
    // Let the button keep its own size instead of the enforced minimum touch target.
    CompositionLocalProvider(LocalMinimumInteractiveComponentEnforcement provides false) {
    // A zero-width transparent border hides the outline, and zero content padding lets the icon
    // fill the button's inner area.
    OutlinedButton(
        modifier = modifier,
        onClick = onClick,
        border = BorderStroke(0.dp, Color.Transparent),
        shape = RoundedCornerShape(4.dp),
        colors = ButtonDefaults.outlinedButtonColors(
            backgroundColor = MaterialTheme.colors.brandIconBackgroundColor
        ),
        contentPadding = PaddingValues(0.dp)
    ) {
        // A null content description gives the icon no spoken label, so the button has none unless
        // the caller's modifier adds one.
        Icon(
            imageVector = vector,
            contentDescription = null,
            modifier = Modifier
                .align(alignment = Alignment.CenterVertically)
                .brandIconTint(isLight = MaterialTheme.colors.isLight)
        )
    }
    }
}
