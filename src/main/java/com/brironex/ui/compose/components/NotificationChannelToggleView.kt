/*
 * Shows one notification channel as a full-width row holding its name and a switch, and both flip
 * the same local on/off state. The `isEnabled` argument only seeds that state. `display.isEnabled`
 * decides whether the row and switch react at all and which text color is used. Each accepted
 * change updates the local state first, then calls `display.onToggle` and then the `onToggle`
 * argument with the new value.
 */
package com.brironex.ui.compose.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.LocalMinimumInteractiveComponentEnforcement
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.brironex.designtokens.compose.ComposeTokens
import com.brironex.designtokens.compose.spacingMd

@Composable
fun NotificationChannelToggleView(display: NotificationChannelDisplay, modifier: Modifier = Modifier, isEnabled: Boolean, onToggle: (Boolean) -> Unit) {
  // Keyed on isEnabled, so when the caller passes a new value, any local flip is dropped and the
  // state restarts from that value; e.g. local true after a tap, the caller then passes false, and
  // the state becomes false.
  var isActive by remember(isEnabled) { mutableStateOf(isEnabled) }
  val interactionSource = remember { MutableInteractionSource() }

  Row(
    modifier = modifier
      .fillMaxWidth()
      .clickable(
        interactionSource = interactionSource,
        indication = null,
        enabled = display.isEnabled,
      ) {
        // Repeats the `enabled` gate above; the state is negated before both callbacks so they get
        // the new value, e.g. false becomes true.
        if (display.isEnabled) {
          isActive = !isActive
          display.onToggle(isActive)
          onToggle(isActive)
        }
      }
      .padding(horizontal = spacingMd, vertical = 6.dp),
    horizontalArrangement = Arrangement.SpaceBetween,
    verticalAlignment = Alignment.CenterVertically,
  ) {
    Text(
      text = display.type.displayName,
      modifier = Modifier.weight(1f),
      color = if (display.isEnabled) MaterialTheme.colors.primary else MaterialTheme.colors.secondary,
      style = MaterialTheme.typography.body1,
    )
    // Lets the switch keep its compact size instead of the minimum touch target
    CompositionLocalProvider(LocalMinimumInteractiveComponentEnforcement provides false) {
      Switch(
        checked = isActive,
        onCheckedChange = {
          if (display.isEnabled) {
            // Takes the value the switch reports instead of negating, and writes the same state
            // the row click writes.
            isActive = it
            display.onToggle(it)
            onToggle(it)
          }
        },
        modifier = Modifier.size(width = 32.dp, height = 28.dp),
        enabled = display.isEnabled,
        colors = SwitchDefaults.colors(
          checkedThumbColor = ComposeTokens.coreRed50,
          checkedTrackColor = ComposeTokens.coreRed50,
        ),
      )
    }
  }
}
