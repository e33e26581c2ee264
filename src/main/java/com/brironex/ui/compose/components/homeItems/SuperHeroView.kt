/*
 * Renders a featured show card from SuperHeroDisplay. A 16:9 rounded image calls display.onClick
 * and carries up to two label chips at top start and the bookmark at top end. Below it, a text row
 * with its own onClick holds the title, an optional score and an optional price. The image and the
 * text row are separate click targets.
 */
package com.brironex.ui.compose.components.homeItems

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.brironex.data.Price
import com.brironex.designtokens.compose.ComposeTokens
import com.brironex.designtokens.compose.bodySecondaryRegularSmall
import com.brironex.designtokens.compose.h5Sm
import com.brironex.ui.compose.components.MediaCarouselItemDisplay
import com.brironex.ui.compose.components.WebImage
import java.util.Locale

/**
 * price and fiveStarScore are optional; each is left out of the bottom row when null.
 */
data class SuperHeroBottomDisplay(
    val title: String,
    val price: Price?,
    val fiveStarScore: Double?,
    val onClick: () -> Unit
)

data class SuperHeroDisplay(
    val showId: Int,
    val media: MediaCarouselItemDisplay,
    val bottomDisplay: SuperHeroBottomDisplay,
    val bookmarkDisplay: BookmarkDisplay,
    val badgeText: String?,
    val promoLabel: String?,
    val onClick: () -> Unit
)

/** A full-width featured show: its image with badge, promotion and bookmark, then title, score and price. */
@Composable
fun SuperHeroView(display: SuperHeroDisplay) {
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
        // Clip comes before clickable, so the press ripple stays inside the rounded corners.
        Box(Modifier.fillMaxWidth().aspectRatio(16f / 9f).clip(RoundedCornerShape(8.dp)).clickable(onClick = display.onClick)) {
            WebImage(display.media.imageUrl, modifier = Modifier.fillMaxWidth(), contentScale = ContentScale.Crop)
            Column(Modifier.align(Alignment.TopStart).padding(8.dp)) {
                // listOfNotNull keeps the order and drops nulls. With only promoLabel set, one
                // chip shows; with both, the badge sits above the promotion.
                listOfNotNull(display.badgeText, display.promoLabel).forEach {
                    // Padding, background, then padding again: the outer 4 dp gap below each chip
                    // stays clear while the inner padding is filled.
                    Text(it, style = bodySecondaryRegularSmall, color = Color.White,
                        modifier = Modifier.padding(bottom = 4.dp).background(ComposeTokens.coreOpacity50Black, RoundedCornerShape(4.dp)).padding(horizontal = 6.dp, vertical = 2.dp))
                }
            }
            BookmarkView(Modifier.align(Alignment.TopEnd).padding(8.dp), display.bookmarkDisplay)
        }
        val bottom = display.bottomDisplay
        Row(Modifier.fillMaxWidth().clickable(onClick = bottom.onClick).padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) gives the title the remaining width and ellipsizes it, so score and price
            // keep their natural size.
            Text(bottom.title, style = h5Sm, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f))
            // Locale.US fixes a dot as the decimal mark, with one decimal place: 4.26 shows as "★
            // 4.3".
            bottom.fiveStarScore?.let { Text(String.format(Locale.US, "★ %.1f", it), style = bodySecondaryRegularSmall, modifier = Modifier.padding(start = 8.dp)) }
            bottom.price?.let { Text(it.displayRounded, style = bodySecondaryRegularSmall, modifier = Modifier.padding(start = 8.dp)) }
        }
    }
}
