/*
 * Shows a full-screen sheet where the user switches alerts on or off for individual shows, driven
 * by an AlertSheetViewModel. AlertSheet collects the model's loading state and shows a spinner
 * until loading ends. It then composes the header, the list body and a Done button, and both the
 * header's back button and Done call the same onClose. MainContent shows the style-specific empty
 * state when neither show list has entries, and otherwise shows the scrolling list. Each row's
 * toggle is passed back through onToggle to model.updateStatusForShow with that row's show id,
 * collection id and new on/off value.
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
import androidx.compose.foundation.lazy.items
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brironex.BriroNex.R
import com.brironex.ui.compose.theme.iconTint

@Composable
fun AlertSheet(model: AlertSheetViewModel, onClose: () -> Unit) {
    // collectAsState with no initial value reads the flow's current value, so isLoading starts
    // from the model's present state and triggers recomposition each time it changes.
    val isLoading by model.isLoading.collectAsState()

    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(top = 8.dp)
            .background(MaterialTheme.colors.background),
        contentAlignment = Alignment.TopStart
    ) {
        // While loading, only the centered spinner is composed; the header, list and Done button
        // do not exist until loading ends.
        if (isLoading) {
            CircularProgressIndicator(
                modifier = Modifier.align(Alignment.Center)
            )
        } else {
            // Main content column
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Header
                AlertSheetHeader(
                    style = model.style,
                    onClose = onClose
                )

                // Content
                MainContent(
                    model = model,
                    activeShows = model.activeAlertDisplays,
                    availableShows = model.availableShowDisplays,
                    onToggle = { showId, collectionId, isOn ->
                        model.updateStatusForShow(showId, collectionId, isOn)
                    },
                    modifier = Modifier.padding(horizontal = 20.dp)
                )
            }

            // Done button
            Column(
                horizontalAlignment = Alignment.Start
            ) {
                // The weighted spacer takes the height left in the Box, which pushes the Done
                // button to the bottom edge. This second Column is drawn after the main one, so
                // the button sits on top of the list.
                Spacer(modifier = Modifier.weight(1f))
                // The 44.dp bottom padding lifts the button off the screen edge. The list's 64.dp
                // bottom content padding lets its last rows scroll up out from under this button.
                DoneButton(
                    onClose = onClose,
                    modifier = Modifier
                        .padding(horizontal = 24.dp)
                        .padding(bottom = 44.dp)
                )
            }
        }
    }
}

@Composable
fun AlertSheetHeader(style: AlertSheetStyle, onClose: () -> Unit) {
    // The title is centered in the full-width Box while the back button is aligned to the start,
    // so the title stays centered whatever the button's width.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp)
            .padding(horizontal = 20.dp),
        contentAlignment = Alignment.Center
    ) {
        // Back button
        BackButton(
            modifier = Modifier.align(Alignment.CenterStart),
            color = MaterialTheme.colors.iconTint,
            isClose = true,
            onClick = onClose
        )

        // Title
        Text(
            text = style.title,
            color = MaterialTheme.colors.primary,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Used by MainContent when both show lists are empty; it adds fixed space above and below the
 * style-specific empty state.
 */
@Composable
fun EmptyView(model: AlertSheetViewModel, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(modifier = Modifier.height(12.dp))
        EmptyStateView(model.style, model.locationName)
        Spacer(modifier = Modifier.height(64.dp))
    }
}

@Composable
fun MainContent(
    model: AlertSheetViewModel,
    activeShows: List<AlertToggleViewDisplay>,
    availableShows: List<AlertToggleViewDisplay>,
    onToggle: (Int, String?, Boolean) -> Unit,
    modifier: Modifier = Modifier
) {
    // The empty state appears only when both lists are empty. If either list has an entry,
    // ContentView is used, and any list that is empty is simply left out.
    if (activeShows.isEmpty() && availableShows.isEmpty()) {
        EmptyView(model, modifier)
    } else {
        ContentView(model, activeShows, availableShows, onToggle, modifier)
    }
}

@Composable
fun ContentView(
    model: AlertSheetViewModel,
    activeShows: List<AlertToggleViewDisplay>,
    availableShows: List<AlertToggleViewDisplay>,
    onToggle: (Int, String?, Boolean) -> Unit,
    modifier: Modifier = Modifier
) {
    // Items are emitted in this order: subtitle, active rows, optional section title, available
    // rows, footer.
    LazyColumn(
        modifier = modifier,
        contentPadding = PaddingValues(bottom = 64.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Sub-title
        item {
            Text(
                text = "Turn on notifications for your favorite shows",
                color = MaterialTheme.colors.primary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium
            )
        }

        // Active alerts section
        if (activeShows.isNotEmpty()) {
            // Each row's callback captures its own showId and collectionId, which may be null, so
            // the view model receives the identity of the toggled show along with the new state.
            items(activeShows) { show ->
                AlertToggleView(show) { isOn ->
                    onToggle(show.showId, show.collectionId, isOn)
                }
            }
        }

        // Available shows section
        if (availableShows.isNotEmpty()) {
            // The section title is emitted only when the available list has entries and the model
            // supplies a non-empty title.
            if (model.sectionTitle.isNotEmpty()) {
                item {
                    // The top padding is 8.dp when this title is the first thing under the
                    // subtitle, and 32.dp when active rows come before it.
                    Text(
                        text = model.sectionTitle,
                        modifier = Modifier.padding(
                            top = if (activeShows.isEmpty()) 8.dp else 32.dp
                        ),
                        color = MaterialTheme.colors.primary,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }
            items(availableShows) { show ->
                AlertToggleView(show) { isOn ->
                    onToggle(show.showId, show.collectionId, isOn)
                }
            }
        }

        // Footer
        item {
            Text(
                text = "Notifications must be enabled in your phone's Settings to receive alerts.",
                modifier = Modifier.padding(top = 32.dp),
                color = MaterialTheme.colors.primary,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium
            )
        }
    }
}

@Composable
fun EmptyStateView(style: AlertSheetStyle, locationName: String = "") {
    // Bookmarks get their own watchlist empty view. Rush and Lottery share the generic
    // EmptyStateView, each with its own copy and artwork.
    when (style) {
        AlertSheetStyle.BOOKMARKS -> {
            EmptyWatchlistView()
        }
        AlertSheetStyle.RUSH -> {
            // A non-empty locationName is put into the title. For example, "Denver" gives "Rush is
            // not available in Denver.", while the default empty string gives the generic "your
            // location" wording.
            EmptyStateView(EmptyStateDisplay(
                title = if (locationName.isNotEmpty()) "Rush is not available in $locationName." else "Rush is not available in your location.",
                body = "Currently Rush tickets are only available in certain locations.",
                imageRes = R.drawable.rush_empty_state,
                imageWidth = 91.dp,
                imageHeight = 110.dp
            ))
        }
        AlertSheetStyle.LOTTERY -> {
            // Unlike Rush, this passes a negative iconToTextSpacing of -20.dp along with its
            // 190×190 image.
            EmptyStateView(EmptyStateDisplay(
                title = if (locationName.isNotEmpty()) "Lottery is not available in $locationName." else "Lottery is not available in your location.",
                body = "Currently Lottery tickets are only available in certain locations.",
                imageRes = R.drawable.lottery_empty_state,
                imageWidth = 190.dp,
                imageHeight = 190.dp,
                iconToTextSpacing = -20.dp
            ))
        }
    }
}

@Composable
fun DoneButton(
    onClose: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Done fills the width it is given and closes the sheet through the same onClose as the
    // header's back button.
    ActionButton(
        text = "Done",
        modifier = modifier.fillMaxWidth(),
        onClick = onClose
    )
}
