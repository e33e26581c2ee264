/*
 * Draws a full-width tappable Avios account card from an AviosAccountCardDisplay. The title sits
 * on top, with a row below holding the Avios icon, the subtitle stacked over the status, and a
 * trailing chevron. The whole card is one click target that calls onClick, which does nothing by
 * default. It is also one merged accessibility node with the button role. The private spacing
 * constants keep the gaps and icon size in one place.
 */
package com.brironex.ui.compose.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

import com.brironex.BriroNex.R
import com.brironex.designtokens.compose.bodyPrimaryBoldSmall
import com.brironex.designtokens.compose.bodySecondaryRegularMedium
import com.brironex.designtokens.compose.bodyTertiaryRegularMedium

/**
 * The horizontal gap only separates the icon from the text column, and the vertical gap only
 * separates the title from the row beneath it.
 */
private val horizontalStackSpacing = 12.dp
private val verticalStackSpacing = 8.dp
private val aviosIconSize = 36.dp

@Composable
public fun AviosAccountCard(
    display: AviosAccountCardDisplay,
    onClick: () -> Unit = {},
) {
    // Merging descendants makes the title, subtitle, status and icon description read as a single
    // button node instead of separate focus stops.
    val semanticModifier = Modifier.semantics(mergeDescendants = true) {
        role = Role.Button
    }

    // fillMaxWidth makes the tap area span the full card width, not just the width of its text.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .then(semanticModifier)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = display.title,
                color = MaterialTheme.colors.primary,
                style = bodyPrimaryBoldSmall,
            )
            // Modifier.size makes a square spacer; inside this Column only its 8dp height matters,
            // as the gap under the title.
            Spacer(modifier = Modifier.size(verticalStackSpacing))
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(
                    imageVector = ImageVector.vectorResource(id = R.drawable.ic_avios_icon),
                    contentDescription = "Avios icon",
                    modifier = Modifier.size(aviosIconSize),
                )
                Spacer(modifier = Modifier.size(horizontalStackSpacing))
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = display.subtitle,
                        color = MaterialTheme.colors.secondary,
                        style = bodySecondaryRegularMedium
                    )
                    Text(
                        text = display.status,
                        color = MaterialTheme.colors.secondary,
                        style = bodyTertiaryRegularMedium
                    )
                }
                // This weighted spacer takes whatever width is left in the row, which pushes the
                // chevron to the far end after the text.
                Spacer(modifier = Modifier.weight(1f))
                // A null description keeps the chevron out of the merged spoken label, since it is
                // only a visual cue.
                Image(
                    imageVector = ImageVector.vectorResource(id = R.drawable.ic_chevron_right_blueberry),
                    contentDescription = null
                )
            }
        }
    }
}
