/*
 * Renders a collapsible notification topic: a header with a title, an optional count badge and a
 * chevron, a subtitle, and an animated area holding per-channel toggles and an optional action
 * button. NotificationTopicView owns two pieces of saved state and hands them down. The first is
 * the expanded flag, which the header flips through its click callback. The second is a map from
 * channel mediumId to toggle value, which ChannelsSection both reads and writes when a toggle
 * changes.
 */
package com.brironex.ui.compose.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.mapSaver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.brironex.BriroNex.R
import com.brironex.designtokens.compose.ComposeTokens
import com.brironex.designtokens.compose.bodyPrimaryBoldSmall
import com.brironex.designtokens.compose.spacingMd
import com.brironex.designtokens.compose.spacingSm
import com.brironex.ui.compose.theme.iconTint

@Composable
fun NotificationTopicView(
    display: NotificationTopicViewDisplay,
    modifier: Modifier = Modifier,
) {
    // display.isExpanded only seeds the flag when nothing is saved yet, because the initializer
    // runs once. A later change to isExpanded is not picked up. The save key joins title and
    // subtitle with an underscore, for example "Alerts_Daily summary".
    val expandedState = rememberSaveable(key = display.title + "_" + display.subtitle) {
        mutableStateOf(display.isExpanded)
    }
    // Channel toggle states are saved as parallel lists of keys and values
    val saver = mapSaver(
        save = {
            val keys = it.keys.toList()
            val values = it.values.toList()
            mapOf("keys" to keys, "values" to values)
        },
        restore = {
            @Suppress("UNCHECKED_CAST")
            val keys = it["keys"] as List<Int>
            @Suppress("UNCHECKED_CAST")
            val values = it["values"] as List<Boolean>
            val restored = mutableStateMapOf<Int, Boolean>()
            keys.zip(values).forEach { (key, value) ->
                restored[key] = value
            }
            restored
        }
    )
    // The map is filled from display.channels only on first creation, so channels added later are
    // not in it. ChannelsSection covers that case by falling back to channel.isOn. On restore, zip
    // pairs keys and values by index, which holds because both lists were taken from the same map
    // in the same order.
    val checkedStates = rememberSaveable(saver = saver) {
        mutableStateMapOf<Int, Boolean>().apply {
            display.channels.forEach { channel ->
                this[channel.mediumId] = channel.isOn
            }
        }
    }

    Column(
        modifier = modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        HeaderSection(
            display = display,
            expanded = expandedState.value,
            onClick = { if (display.isExpandable) expandedState.value = !expandedState.value },
        )
        // Collapsing removes ChannelsSection from composition. Toggle values still survive because
        // checkedStates lives in this parent, not inside the animated content. It expands over 250
        // ms and shrinks over 200 ms.
        AnimatedVisibility(
            visible = expandedState.value,
            enter = expandVertically(
                animationSpec = tween(
                    durationMillis = 250,
                    easing = FastOutSlowInEasing,
                )
            ),
            exit = shrinkVertically(
                animationSpec = tween(
                    durationMillis = 200,
                    easing = FastOutSlowInEasing,
                )
            ),
        ) {
            ChannelsSection(display.channels, display.actionButton, checkedStates)
        }
    }
}

@Composable
fun ChannelsSection(
    channels: List<NotificationChannelDisplay>,
    display: ButtonDisplay?,
    checkedStates: MutableMap<Int, Boolean>,
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        channels.forEach { channel ->
            val checked = checkedStates[channel.mediumId] ?: channel.isOn
            NotificationChannelToggleView(
                display = channel,
                isEnabled = checked,
                onToggle = { checkedStates[channel.mediumId] = it },
            )
        }
        // The button sits below every toggle inside the same collapsible column, so it hides
        // together with the channels.
        display?.let { ActionButtonSection(display = it) }
    }
}

@Composable
fun HeaderSection(
    display: NotificationTopicViewDisplay,
    expanded: Boolean,
    onClick: () -> Unit,
) {
    val clickableModifier = if (display.isExpandable) {
        // indication = null turns off the press ripple. The interaction source is remembered so it
        // stays the same object across recompositions.
        Modifier.clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            onClick = onClick,
        )
    } else Modifier
    // clickable is applied before heightIn and padding, so the whole padded area of at least 72 dp
    // is tappable, not just the text.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .then(clickableModifier)
            .heightIn(min = 72.dp)
            .padding(horizontal = spacingMd, vertical = spacingMd),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start
    ) {
        TitleRowWithBadgeAndChevron(
            display = display,
            expanded = expanded,
        )
        SubtitleSection(
            display = display,
            expanded = expanded,
        )
    }
}

@Composable
fun TitleRowWithBadgeAndChevron(
    display: NotificationTopicViewDisplay,
    expanded: Boolean
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Bottom
    ) {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.spacedBy(spacingSm),
            verticalAlignment = Alignment.Bottom
        ) {
            Text(
                text = display.title,
                color = MaterialTheme.colors.primary,
                style = bodyPrimaryBoldSmall
            )
            display.badgeCount?.let { badgeCount ->
                val badgeText = badgeCount.toInt().toString()
                CapsuleBadgeView(
                    display = CapsuleBadgeViewDisplay(
                        text = badgeText,
                        backgroundColor = ColorStyle.SolidColor(ComposeTokens.coreBasic10),
                        textColor = MaterialTheme.colors.primary
                    )
                )
            }
        }
        // The chevron is shown only when the topic is expandable, matching when the header is
        // clickable. Its direction and content description follow the expanded flag.
        if (display.isExpandable) {
            Icon(
                imageVector = ImageVector.vectorResource(
                    id = if (expanded) R.drawable.ic_chevron_up_blueberry else R.drawable.ic_chevron_down_blueberry
                ),
                contentDescription = if (expanded) "Collapse" else "Expand",
                tint = MaterialTheme.colors.iconTint
            )
        }
    }
}

@Composable
fun SubtitleSection(
    display: NotificationTopicViewDisplay,
    expanded: Boolean,
) {
    // A collapsed subtitle is cut to two lines with an ellipsis, while an expanded one shows every
    // line.
    Text(
        text = display.subtitle,
        color = MaterialTheme.colors.secondary,
        style = MaterialTheme.typography.body1,
        overflow = TextOverflow.Ellipsis,
        maxLines = if (expanded) Int.MAX_VALUE else 2,
    )
}

@Composable
fun ActionButtonSection(display: ButtonDisplay) {
    // onTap is passed straight through as the click handler, and the button is given a fixed
    // height of 46 dp.
    ActionButton(
        text = display.title,
        modifier = Modifier
            .fillMaxWidth()
            .padding(spacingMd),
        theme = ActionButtonTheme.Secondary,
        height = 46.dp,
        onClick = display.onTap
    )
}
