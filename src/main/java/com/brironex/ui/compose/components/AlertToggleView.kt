/*
 * Renders one alert row: a show's image, name and optional location on the left, and an on/off
 * control on the right. AlertToggleView holds the on/off state and passes it to Toggle. Toggle
 * draws either a switch or a bookmark icon, depending on the style. Each change updates that state
 * and then goes to the caller through onToggle. ShowInfo only reads the display and keeps no
 * state.
 */
package com.brironex.ui.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.outlined.BookmarkBorder
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.brironex.BriroNex.R
import com.brironex.designtokens.compose.ComposeTokens
import com.brironex.designtokens.compose.bodyPrimaryRegularSmall
import com.brironex.designtokens.compose.bodyTertiaryRegularSmall
import com.brironex.ui.compose.theme.watchlistBorderColor

@Composable
fun AlertToggleView(display: AlertToggleViewDisplay, onToggle: (Boolean) -> Unit) {
    // The state is taken from display.isOn on first composition and kept across recompositions, so
    // the control can flip at once without waiting for the caller.
    val toggleState = remember { mutableStateOf(display.isOn) }
    Row(
        modifier = Modifier
            .padding(vertical = 8.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // With weight(1f), the info part takes all the width left after the toggle. A long name
        // then wraps or ellipsizes instead of pushing the control off the row.
        ShowInfo(display, Modifier.weight(1f))
        Toggle(display.style, toggleState.value) { update ->
            toggleState.value = update
            // Local state is set before the callback, so the control shows the new value even if
            // the caller does nothing with it.
            onToggle(update)
        }
    }
}

@Composable
fun ShowInfo(display: AlertToggleViewDisplay, modifier: Modifier = Modifier) {
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
        // The image is a 50dp square, cropped and with rounded corners. If the URL fails to load,
        // the placeholder drawable is shown instead.
        AsyncImage(
            model = display.imageUrl,
            contentDescription = display.showName,
            modifier = Modifier
                .size(50.dp)
                .aspectRatio(1f)
                .clip(RoundedCornerShape(12.dp))
                .background(MaterialTheme.colors.surface),
            error = painterResource(R.drawable.ic_hero_placeholder),
            contentScale = ContentScale.Crop,
        )
        Column(
            modifier = Modifier.padding(start = 16.dp),
            verticalArrangement = Arrangement.spacedBy(2.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // The name is capped at two lines and ends with an ellipsis when longer.
            Text(
                text = display.showName,
                color = MaterialTheme.colors.primary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = bodyPrimaryRegularSmall,
            )
            // The location line appears only for a non-null, non-empty string. A null or ""
            // location leaves the name alone in the column.
            display.locationName?.takeIf { it.isNotEmpty() }?.let {
                Text(
                    text = it,
                    color = MaterialTheme.colors.secondary,
                    style = bodyTertiaryRegularSmall,
                )
            }
        }
    }
}

@Composable
fun Toggle(style: AlertToggleStyle, isOn: Boolean, onToggle: (Boolean) -> Unit) {
    when (style) {
        // The switch passes its new checked value straight to onToggle.
        AlertToggleStyle.TOGGLE -> Switch(
            checked = isOn,
            onCheckedChange = onToggle,
            colors = SwitchDefaults.colors(
                checkedThumbColor = ComposeTokens.coreRed50,
                checkedTrackColor = ComposeTokens.coreRed50,
            ),
        )
        // The icon button gets no value from its click, so it sends the inverse of isOn. For
        // example, isOn = true sends false.
        AlertToggleStyle.BOOKMARK ->
            IconButton(onClick = { onToggle(!isOn) }) {
                // When on, the icon is the filled bookmark tinted red. When off, it is the
                // outlined bookmark in the watchlist border colour.
                Icon(
                    imageVector = if (isOn) Icons.Filled.Bookmark else Icons.Outlined.BookmarkBorder,
                    contentDescription = "Bookmark",
                    tint = if (isOn) ComposeTokens.coreRed50 else MaterialTheme.colors.watchlistBorderColor,
                )
            }
    }
}
