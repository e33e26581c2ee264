/*
 * Lays out caller-supplied content in a full-width, vertically centered row styled as a tappable
 * card with rounded corners and a faint onBackground tint, plus a gradient outline when selected.
 * The card only displays selection and never changes it, so the caller updates its own state in
 * onClick and passes the new value back as selected.
 */
package com.brironex.newlogin.screens.shared

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import com.brironex.designtokens.compose.borderRadiusLg
import com.brironex.designtokens.compose.borderWidthSm
import com.brironex.designtokens.compose.spacingMd
import com.brironex.designtokens.compose.spacingScale
import com.brironex.ui.compose.theme.primaryBrandLinearGradient

@Composable
fun OnboardingOptionCard(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    selected: Boolean = false,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    content: @Composable RowScope.() -> Unit = {},
) {
    // One shape instance serves both the border and the clip, so the outline and the clipped
    // background follow the same corners.
    val shape = RoundedCornerShape(borderRadiusLg)
    // The modifier order matters: the border comes before clipping, the tint and click ripple are
    // clipped to the shape, and the padding comes last so the padded area is also clickable.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .then(
                if (selected) Modifier.border(
                    width = borderWidthSm,
                    shape = shape,
                    brush = primaryBrandLinearGradient,
                ) else Modifier
            )
            .clip(shape)
            .background(MaterialTheme.colors.onBackground.copy(alpha = 0.1f))
            .clickable(
                onClick = onClick,
            )
            .padding(spacingMd + spacingScale),
        horizontalArrangement = horizontalArrangement,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        content()
    }
}
