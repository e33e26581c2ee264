/*
 * Draws a rounded, gradient-tinted card with a title, a body line and a three-column grid of show
 * posters, each with a one-line name label and a bookmark control over its top-right corner.
 * AlertHubDiscoverBooster draws the card and passes the list to DiscoverModuleGrid, which drops
 * entries with no poster URL and splits the rest into rows of three. Each DiscoverModuleCell loads
 * its poster and places DiscoverModuleBookmarkOverlay inside the poster box. No state is kept
 * here: poster and bookmark taps only hand the show's id to the caller's callbacks, so the
 * bookmark's look follows whatever isBookmarked the caller passes in.
 */
package com.brironex.ui.compose.components.alerthub

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage
import coil.request.ImageRequest

import com.brironex.BriroNex.R
import com.brironex.ui.compose.components.homeItems.BookmarkDisplay
import com.brironex.ui.compose.components.homeItems.BookmarkView
import com.brironex.ui.compose.theme.aktivGrotesk
import com.brironex.ui.compose.theme.alertHubCardAccent
import com.brironex.ui.compose.theme.alertHubCardBase
import com.brironex.ui.compose.theme.alertHubPrimaryText
import com.brironex.ui.compose.theme.alertHubSecondaryText
import com.brironex.ui.compose.theme.gellix
import com.brironex.ui.compose.theme.withoutFontPadding

val CardCornerRadius = 20.dp
/**
 * The padding is applied after both backgrounds, so colour fills the whole card while content sits
 * 16dp in from the sides and 24dp from the top and bottom.
 */
val CardPadding = PaddingValues(horizontal = 16.dp, vertical = 24.dp)
val TitleBodySpacing = 8.dp
val BodyGridSpacing = 24.dp
val GridColumnSpacing = 8.dp
val GridRowSpacing = 24.dp
val LabelTopSpacing = 8.dp

val PosterCornerRadius = 8.dp

/**
 * The padding comes before the size, so the 30dp bookmark box occupies a 42dp square in the
 * poster's top-right corner.
 */
val BookmarkInset = 6.dp
val BookmarkSize = 30.dp

/**
 * The line height of 26.4sp is 1.1 times the 24sp font size.
 */
val TitleTextStyle: TextStyle = TextStyle(
    fontFamily = gellix,
    textAlign = TextAlign.Center,
    fontWeight = FontWeight.SemiBold,
    fontSize = 24.sp,
    lineHeight = 26.4.sp,
).withoutFontPadding()

/**
 * The letter spacing of 0.14sp is 1% of the 14sp font size.
 */
val BodyTextStyle: TextStyle = TextStyle(
    fontFamily = aktivGrotesk,
    fontWeight = FontWeight.Normal,
    fontSize = 14.sp,
    textAlign = TextAlign.Center,
    letterSpacing = 0.14.sp,
).withoutFontPadding()

/**
 * The line height of 19.2sp is 1.6 times the 12sp size, and the spacing of 0.12sp is 1% of it.
 */
val CellLabelTextStyle: TextStyle = TextStyle(
    fontFamily = aktivGrotesk,
    fontWeight = FontWeight.Normal,
    fontSize = 12.sp,
    lineHeight = 19.2.sp,
    letterSpacing = 0.12.sp,
).withoutFontPadding()

@Composable
fun AlertHubDiscoverBooster(
    displays: List<DiscoverShowDisplay>,
    onPosterClick: (Int) -> Unit,
    onBookmarkClick: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    val cardBase = MaterialTheme.colors.alertHubCardBase
    val cardAccent = MaterialTheme.colors.alertHubCardAccent

    // The brush is keyed on the accent colour, so it is rebuilt only when the theme accent
    // changes. The infinite offsets resolve to the drawn area's edges, so the gradient runs from
    // bottom-left to top-right. It stays transparent there, letting cardBase show, and reaches
    // solid accent 67.21% of the way across.
    val gradientBrush = remember(cardAccent) {
        Brush.linearGradient(
            colorStops = arrayOf(
                0f to Color.Transparent,
                0.6721f to cardAccent,
                1f to cardAccent,
            ),
            start = Offset(0f, Float.POSITIVE_INFINITY),
            end = Offset(Float.POSITIVE_INFINITY, 0f),
        )
    }

    // The clip comes first so that both backgrounds and the content are cut to the rounded
    // corners. The gradient is painted over the solid cardBase.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(CardCornerRadius))
            .background(cardBase)
            .background(gradientBrush)
            .padding(CardPadding)
            .testTag("alertHub.discoverModule"),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(R.string.alert_hub_discover_module_title),
            modifier = Modifier.fillMaxWidth(),
            style = TitleTextStyle,
            color = MaterialTheme.colors.alertHubPrimaryText,
        )
        Spacer(Modifier.height(TitleBodySpacing))
        // The body has no fillMaxWidth, so it wraps to its text and is centred by the column. The
        // extra 20dp per side narrows it beyond the card padding.
        Text(
            text = stringResource(R.string.alert_hub_discover_module_body),
            modifier = Modifier.padding(horizontal = 20.dp),
            style = BodyTextStyle,
            color = MaterialTheme.colors.alertHubPrimaryText,
        )
        Spacer(Modifier.height(BodyGridSpacing))
        DiscoverModuleGrid(
            displays = displays,
            onPosterClick = onPosterClick,
            onBookmarkClick = onBookmarkClick,
        )
    }
}

@Composable
fun DiscoverModuleGrid(
    displays: List<DiscoverShowDisplay>,
    onPosterClick: (Int) -> Unit,
    onBookmarkClick: (Int) -> Unit,
) {
    // For example, five displays with one null poster URL give four entries and rows of [3, 1]. An
    // empty or all-null list gives no rows, so only the title and body show.
    val rows = displays.filter { it.posterImageUrl != null }.chunked(3)

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(GridRowSpacing),
        horizontalAlignment = Alignment.Start,
    ) {
        rows.forEach { rowItems ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(GridColumnSpacing),
                verticalAlignment = Alignment.Top,
            ) {
                // Each cell takes an equal weighted share of the row, so its width depends only on
                // the row width and the two 8dp gaps.
                rowItems.forEach { item ->
                    DiscoverModuleCell(
                        display = item,
                        onPosterClick = onPosterClick,
                        onBookmarkClick = onBookmarkClick,
                        modifier = Modifier
                            .weight(1f),
                    )
                }
                // Pad an incomplete last row so cells keep the same width
                repeat(3 - rowItems.size) {
                    // With one item, two spacers are added, so the lone cell still gets a third of
                    // the width after the gaps instead of stretching across the row.
                    Spacer(modifier = Modifier.weight(1f))
                }
            }
        }
    }
}

@Composable
fun DiscoverModuleCell(
    display: DiscoverShowDisplay,
    onPosterClick: (Int) -> Unit,
    onBookmarkClick: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The label goes on the clickable poster box while the image itself has a null description, so
    // screen readers announce the poster once, by show name.
    val posterA11y = stringResource(R.string.alert_hub_discover_module_poster_a11y, display.displayName)
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(LabelTopSpacing),
        horizontalAlignment = Alignment.Start,
    ) {
        // aspectRatio(1f) makes the poster a square as wide as the cell. The clip comes before
        // clickable so the touch feedback is cut to the rounded corners.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f)
                .clip(RoundedCornerShape(PosterCornerRadius))
                .clickable { onPosterClick(display.showId) }
                .testTag("alertHub.discoverModule.poster.${display.showId}")
                .semantics { contentDescription = posterA11y },
            contentAlignment = Alignment.TopStart,
        ) {
            // Crop scales the image to fill the square and cuts off any overflow, whatever the
            // source image's shape.
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current.applicationContext)
                    .data(display.posterImageUrl)
                    .build(),
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize(),
            )
            // This is declared after the image so it draws on top. The Box supplies the BoxScope
            // the overlay needs for its alignment.
            DiscoverModuleBookmarkOverlay(
                display = display,
                onBookmarkClick = onBookmarkClick,
            )
        }
        // A single line with an ellipsis keeps every label the same height, so poster rows stay
        // aligned.
        Text(
            text = display.displayName,
            modifier = Modifier.fillMaxWidth(),
            style = CellLabelTextStyle,
            color = MaterialTheme.colors.alertHubSecondaryText,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * As a BoxScope extension, it can only be called inside a Box, where it pins itself to the
 * top-right corner.
 */
@Composable
fun BoxScope.DiscoverModuleBookmarkOverlay(
    display: DiscoverShowDisplay,
    onBookmarkClick: (Int) -> Unit,
) {
    // These strings are resolved here because stringResource must be called from composable code,
    // and the semantics block below is not composable.
    val bookmarkA11y = stringResource(R.string.alert_hub_discover_module_bookmark_a11y, display.displayName)
    val bookmarkOn = stringResource(R.string.alert_hub_discover_bookmark_a11y_on)
    val bookmarkOff = stringResource(R.string.alert_hub_discover_bookmark_a11y_off)
    Box(
        modifier = Modifier
            .align(Alignment.TopEnd)
            .padding(BookmarkInset)
            .size(BookmarkSize)
            .testTag("alertHub.discoverModule.bookmark.${display.showId}")
            .semantics {
                contentDescription = bookmarkA11y
                // This state description gives screen readers the bookmark's on or off state apart
                // from its label.
                stateDescription = if (display.isBookmarked) bookmarkOn else bookmarkOff
            },
        contentAlignment = Alignment.TopEnd,
    ) {
        // visible is always true here. The click only forwards the show id, so the bookmarked
        // state changes only if the caller updates display.isBookmarked.
        BookmarkView(
            display = BookmarkDisplay(
                isBookmarked = display.isBookmarked,
                visible = true,
                onClick = { onBookmarkClick(display.showId) },
            ),
        )
    }
}
