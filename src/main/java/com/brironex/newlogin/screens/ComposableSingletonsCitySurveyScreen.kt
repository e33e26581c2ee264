/*
 * Renders one survey option as a row entry: an optional icon sized to spacingLg and tinted with
 * the theme's icon tint, followed by the option label in the primary color at medium weight. The
 * lambda is held in an object so that every row shares one instance and gets its option as a
 * parameter.
 */
package com.brironex.newlogin.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import com.brironex.designtokens.compose.fontSizeSmallBodyPrimary
import com.brironex.designtokens.compose.spacingLg
import com.brironex.designtokens.compose.spacingMd
import com.brironex.newlogin.screens.shared.SurveyOptionUI
import com.brironex.ui.compose.theme.iconTint

internal object `ComposableSingletons$CitySurveyScreenKt` {
    /**
     * This runs in a RowScope, so the icon and text are laid out side by side, and the text's
     * spacingMd start padding separates them.
     */
    val `lambda$-186965802`: @Composable RowScope.(SurveyOptionUI) -> Unit = { option ->
        // The icon is optional; the label is always shown
        val iconRes = option.iconRes
        if (iconRes != null) {
            // A null contentDescription marks the icon as decorative, so accessibility services
            // announce only the label.
            Icon(
                painter =
                    painterResource(
                        id = iconRes,
                    ),
                contentDescription = null,
                modifier = Modifier.size(spacingLg),
                tint =
                    MaterialTheme.colors.iconTint,
            )
        }
        Text(
            text = option.label,
            modifier = Modifier.padding(start = spacingMd),
            color = MaterialTheme.colors.primary,
            fontSize = fontSizeSmallBodyPrimary,
            fontWeight = FontWeight.Medium,
        )
    }
}
