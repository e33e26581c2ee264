/*
 * Holds the onboarding screens' navigation buttons: a back arrow and two circular close buttons.
 * One close button has a translucent white fill, and the other applies glassEffect with the
 * caller's GlassState.
 */
package com.brironex.newlogin.screens.shared

import androidx.compose.foundation.background
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.brironex.newlogin.utils.GlassState
import com.brironex.newlogin.utils.glassEffect

/** Back arrow of the onboarding screens' navigation bar. */
@Composable
fun BackButton(modifier: Modifier = Modifier, onBack: () -> Unit) {
    IconButton(onClick = onBack, modifier = modifier) {
        // The AutoMirrored arrow flips under right-to-left layouts. The null content description
        // leaves the icon without a spoken label.
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null, tint = MaterialTheme.colors.onBackground)
    }
}

/** Close button on a translucent tinted circle. */
@Composable
fun TintedCloseButton(modifier: Modifier = Modifier, onClose: () -> Unit) {
    // clip must come before background, or the 15% white fill would paint a square rather than a
    // circle. The caller's modifier goes first.
    IconButton(onClick = onClose, modifier = modifier.clip(CircleShape).background(Color.White.copy(alpha = 0.15f))) {
        Icon(Icons.Filled.Close, contentDescription = null, tint = Color.White)
    }
}

/** Close button on a circle of frosted glass blurring what [state] captured. */
@Composable
fun GlassCloseButton(modifier: Modifier = Modifier, state: GlassState, onClick: () -> Unit) {
    // Clipping before glassEffect confines whatever it draws to the circle. It uses a 20dp blur
    // and the same 15% white tint as TintedCloseButton's fill.
    IconButton(
        onClick = onClick,
        modifier = modifier.clip(CircleShape).glassEffect(state, blurRadius = 20.dp, tintColor = Color.White.copy(alpha = 0.15f))
    ) {
        Icon(Icons.Filled.Close, contentDescription = null, tint = Color.White)
    }
}
