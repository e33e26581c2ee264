/*
 * Draws one rewards tier as a row: a coloured dot, then the tier name above its tickets text, then
 * an optional status. The tier colour in RewardsTierDisplay drives both the dot and the status
 * text, and the text colours come from the theme palette.
 */
package com.brironex.ui.compose.components.membershipHub

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.brironex.designtokens.compose.bodyPrimaryBoldSmall
import com.brironex.designtokens.compose.bodyTertiaryRegularSmall
import com.brironex.designtokens.compose.spacingSm
import com.brironex.ui.compose.theme.secondaryText

/** [status] is shown beside the name, e.g. that the tier is unlocked. */
data class RewardsTierDisplay(val name: String, val color: Color, val ticketsText: String, val status: String?)

@Composable
fun RewardsTierView(display: RewardsTierDisplay) {
    Row(horizontalArrangement = Arrangement.spacedBy(spacingSm), verticalAlignment = Alignment.CenterVertically) {
        // A 16dp circle filled with the tier colour, which marks the tier.
        Box(Modifier.size(16.dp).background(display.color, CircleShape))
        // weight(1f) gives this column all width left over after the dot and the status, so the
        // status is pushed to the row's end.
        Column(Modifier.weight(1f)) {
            Text(display.name, color = MaterialTheme.colors.primary, style = bodyPrimaryBoldSmall)
            Text(display.ticketsText, color = MaterialTheme.colors.secondaryText, style = bodyTertiaryRegularSmall)
        }
        // Shown only when status is non-null, and in the tier colour rather than a theme text
        // colour.
        display.status?.let { Text(it, color = display.color, style = bodyTertiaryRegularSmall) }
    }
}
