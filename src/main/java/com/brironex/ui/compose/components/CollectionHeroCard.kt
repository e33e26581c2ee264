/*
 * Renders a titled section with a clickable header above one row of poster cards, and sizes each
 * poster from the screen width. No click is handled here. Each click goes to the caller's lambdas:
 * poster clicks carry the poster's id, name, URL and row index, and bookmark toggles carry its id
 * and new state.
 */
package com.brironex.ui.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brironex.BriroNex.R

@Composable
fun CollectionHeroCard(
    modifier: Modifier = Modifier,
    display: CollectionHeroCardDisplay,
    onPosterClick: (collectionId: String, collectionName: String, collectionUrl: String, posterIndex: Int) -> Unit,
    onBookmarkClick: (collectionId: String, isBookmarked: Boolean) -> Unit,
    onHeaderClick: () -> Unit
) {
    // These spacings are reused below. The horizontal padding and poster spacing feed the width
    // calculation, so changing them resizes every poster.
    val horizontalPadding = 24.dp
    val topPadding = 20.dp
    val bottomPadding = 22.dp
    val contentSpacing = 11.dp
    val posterSpacing = 12.dp

    val configuration = androidx.compose.ui.platform.LocalConfiguration.current
    val screenWidth = configuration.screenWidthDp.dp
    // Subtracts both side paddings and the two gaps between three posters. For a 360dp screen this
    // gives 360 - 48 - 24 = 288dp.
    val availableWidth = screenWidth - horizontalPadding * 2 - posterSpacing * 2

    // Each poster takes a third of that width, 96dp in the 360dp example, and is 1.5 times as
    // tall, 144dp, which is a 2:3 portrait ratio.
    val posterWidth = availableWidth / 3
    val posterHeight = posterWidth * 1.5f

    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = horizontalPadding)
            .padding(top = topPadding, bottom = bottomPadding),
        verticalArrangement = Arrangement.spacedBy(contentSpacing),
        horizontalAlignment = Alignment.Start
    ) {
        CollectionHeroCardHeader(
            display = display,
            onHeaderClick = onHeaderClick
        )

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(posterSpacing),
            verticalAlignment = Alignment.Top
        ) {
            // The index sent to onPosterClick is the poster's position in collectionDisplays, so
            // it follows the caller's list order. The child reports only the bookmark state, and
            // the collection id is attached here so the caller can tell which poster changed.
            display.collectionDisplays.forEachIndexed { index, posterDisplay ->
                CollectionPosterView(
                    modifier = Modifier
                        .width(posterWidth)
                        .height(posterHeight),
                    display = posterDisplay,
                    onBookmarkClick = { isBookmarked ->
                        onBookmarkClick(posterDisplay.collectionId, isBookmarked)
                    },
                    onClick = {
                        onPosterClick(
                            posterDisplay.collectionId,
                            posterDisplay.name,
                            posterDisplay.collectionUrl,
                            index
                        )
                    }
                )
            }
        }
    }
}

/**
 * The whole header row is clickable across its full width, not just the title or chevron, and it
 * calls onHeaderClick on tap.
 */
@Composable
fun CollectionHeroCardHeader(
    display: CollectionHeroCardDisplay,
    onHeaderClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onHeaderClick() },
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = display.title,
            color = MaterialTheme.colors.primary,
            fontSize = 17.sp,
            fontWeight = FontWeight.Medium
        )

        // A 20dp circle filled with white at 10% opacity holds an 8dp white chevron. Its content
        // description is the view-all string, so screen readers announce the header's action.
        Box(
            modifier = Modifier
                .size(20.dp)
                .background(Color.White.copy(alpha = 0.1f), CircleShape),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painter = painterResource(id = R.drawable.ic_chevron_right_dark_gray),
                contentDescription = stringResource(R.string.cross_app_view_all),
                modifier = Modifier.size(8.dp),
                tint = Color.White
            )
        }
    }
}
