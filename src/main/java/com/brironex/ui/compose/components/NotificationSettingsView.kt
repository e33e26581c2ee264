/*
 * Builds a full-screen notification settings layout in Compose: a fixed top gap, a header with a
 * back button and a centred title, then a scrolling list of topics. NotificationSettingsView
 * paints the theme background and stacks HeaderSection above ContentSection. It passes the back
 * callback to the header and the display's topics to the list. ContentSection draws each topic
 * with NotificationTopicView and puts thin dividers between neighbours.
 */
package com.brironex.ui.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brironex.designtokens.compose.spacingMd
import com.brironex.designtokens.compose.spacingSm
import com.brironex.ui.compose.theme.gellix
import com.brironex.ui.compose.theme.iconTint

/**
 * Notification settings screen with a header and a list of notification topics
 */
@Composable
fun NotificationSettingsView(
    modifier: Modifier = Modifier,
    display: NotificationSettingsViewDisplay,
    onBackClick: (() -> Unit)? = null
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A fixed 56dp gap always sits above the header, whatever modifier the caller passes.
        Spacer(modifier = Modifier.height(56.dp))
        HeaderSection(
            onBackClick = onBackClick
        )

        // The list lives inside the column below the header, so it scrolls within the height left
        // over.
        ContentSection(
            topics = display.topics
        )
    }
}

/**
 * The back button is always drawn. When onBackClick is null, tapping it does nothing, because the
 * wrapper lambda uses a safe call.
 */
@Composable
fun HeaderSection(
    onBackClick: (() -> Unit)?
) {
    // Both children are aligned inside one full-width box, so the title stays centred across the
    // whole width and is not shifted by the back button.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.background)
            .padding(24.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // Back button
        BackButton(
            modifier = Modifier.align(Alignment.CenterStart),
            color = MaterialTheme.colors.iconTint,
            onClick = { onBackClick?.invoke() }
        )

        // Header text
        Text(
            text = "Notification Settings",
            modifier = Modifier.align(Alignment.Center),
            color = MaterialTheme.colors.primary,
            style = TextStyle(
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = gellix
            )
        )
    }
}

@Composable
fun ContentSection(
    topics: List<NotificationTopicViewDisplay>
) {
    // The bottom content padding adds space after the last topic inside the scrolling area.
    LazyColumn(
        contentPadding = PaddingValues(bottom = spacingMd)
    ) {
        itemsIndexed(topics) { index, topic ->
            NotificationTopicView(
                display = topic,
                modifier = Modifier
                    .padding(horizontal = spacingSm)
                    .padding(bottom = spacingSm)
            )

            // Dividers go only between items. Three topics get two dividers, after index 0 and
            // index 1, while an empty or single-item list gets none.
            if (index < topics.size - 1) {
                // The 24dp inset matches the header's padding.
                Divider(
                    modifier = Modifier.padding(horizontal = 24.dp),
                    color = MaterialTheme.colors.onSurface.copy(alpha = 0.12f),
                    thickness = 0.5.dp
                )
            }
        }
    }
}
