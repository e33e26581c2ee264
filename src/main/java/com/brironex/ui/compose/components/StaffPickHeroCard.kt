/*
 * Builds a staff-pick hero card: a poster image filling a rounded, clickable box, an animated
 * reviewer head at the top-left, and a bottom stack with the product name, an optional price, the
 * quote and a watch button. The card composable takes the pick and both click callbacks and hands
 * the pick's fields to the poster and bottom-stack composables. Box children draw in declaration
 * order, so the head image, declared last, sits above the poster and text.
 */
package com.brironex.ui.compose.components

import android.os.Build
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.ComponentRegistry
import coil.ImageLoader
import coil.compose.rememberAsyncImagePainter
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import com.brironex.BriroNex.R
import com.brironex.data.Price
import com.brironex.data.StaffPick
import com.brironex.designtokens.compose.ComposeTokens
import com.brironex.designtokens.compose.bodySecondaryRegularSmall
import com.brironex.designtokens.compose.h5Sm

@Composable
fun StaffPickHeroCard(
    modifier: Modifier = Modifier,
    staffPick: StaffPick,
    productName: String,
    price: Price?,
    onClickCard: () -> Unit,
    onClickPlayButton: () -> Unit
) {
    // The clip comes before clickable, so the click ripple stays inside the 8dp rounded corners. A
    // tap anywhere on the card calls onClickCard unless the play button takes it.
    Box(
        modifier = modifier
            .fillMaxSize()
            .clip(RoundedCornerShape(8.dp))
            .clickable(onClick = onClickCard),
        contentAlignment = Alignment.TopStart,
    ) {
        StaffPickPosterImage(
            imageUrl = staffPick.imageURL
        )
        // Bottom-aligned over the poster, with no top padding and 20dp bottom padding, so the text
        // stack grows upward from near the card's lower edge.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            content = {
                StaffPickBottomStack(
                    productName = productName,
                    price = price,
                    quote = staffPick.quote,
                    onClickPlayButton = onClickPlayButton
                )
            }
        )
        // The loader gets an animated-image decoder so the talking-head asset can play.
        // ImageDecoderDecoder relies on the platform ImageDecoder, which exists only from API 28
        // (P), so older devices fall back to GifDecoder.
        val imageLoader = ImageLoader.Builder(LocalContext.current)
            .components {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    add(ImageDecoderDecoder.Factory())
                } else {
                    add(GifDecoder.Factory())
                }
            }
            .build()
        // The size is set before the padding, so the padding eats into it: the drawable area is
        // 120 − 16 = 104dp on each side, inset 16dp from the card's top-left.
        Image(
            painter = rememberAsyncImagePainter(
                staffPick.talkingHead,
                imageLoader = imageLoader
            ),
            contentDescription = "Staff Pick Reviewer Animated Head",
            modifier = Modifier
                .size(120.dp)
                .padding(start = 16.dp, top = 16.dp)
                .align(Alignment.TopStart)
        )
    }
}
/**
 * Shows the poster at a fixed width-to-height ratio of 0.82, so a 328dp-wide card gets a
 * 400dp-tall poster.
 */
@Composable
fun StaffPickPosterImage(
    imageUrl: String
) {
    Box(
        modifier = Modifier
            .aspectRatio(0.82f)
            .fillMaxHeight()
            .fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        // FillBounds stretches the image to the box without keeping its own ratio, so the poster
        // always covers the whole area.
        WebImage(
            imageUrl = imageUrl,
            modifier = Modifier
                .fillMaxSize(),
            contentScale = ContentScale.FillBounds,
        )
    }
}

/**
 * Emits its children without a container of its own, so it depends on the caller's Column to stack
 * them vertically.
 */
@Composable
fun StaffPickBottomStack(
    productName: String,
    price: Price?,
    quote: String,
    onClickPlayButton: () -> Unit
) {
    // SpaceBetween pushes the price label to the trailing edge. The name's weight of 1 gives it
    // only the width the price leaves over, so a long name wraps to two lines and then ellipsizes
    // instead of pushing the price out.
    Row(
        modifier = Modifier
            .fillMaxWidth(),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.SpaceBetween,
        content = {
            Text(
                modifier = Modifier
                    .weight(weight = 1F),
                text = productName,
                style = h5Sm,
                color = ComposeTokens.darkTextTextPrimary,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis

            )
            if (price != null) {
                // Appears only when a price is given. The 16dp start padding keeps it apart from
                // the name, and the 4dp top padding lines it up with the heading text.
                FromPriceLabel(
                    modifier = Modifier
                        .padding(
                            start = 16.dp,
                            top = 4.dp
                        ),
                    style = FromPriceLabelStyle.Medium,
                    price = price,
                    textColor = ComposeTokens.darkTextTextPrimary,
                    strikeThroughColor = ComposeTokens.darkTextTextPrimary
                )
            }
        })
    Spacer(
        modifier = Modifier
            .height(12.dp)
            .fillMaxWidth()
    )
    // The quote is capped at two lines and ellipsized, which keeps the stack's height bounded over
    // the poster.
    Text(
        text = quote,
        style = bodySecondaryRegularSmall,
        color = ComposeTokens.darkTextTextPrimary,
        overflow = TextOverflow.Ellipsis,
        maxLines = 2,
    )
    Spacer(
        modifier = Modifier
            .height(16.dp)
            .fillMaxWidth()
    )
    // The button is always enabled and calls only onClickPlayButton, not the card's own click.
    ActionButton(
        text = stringResource(R.string.staff_pick_watch_button_text),
        enabled = true,
        theme = ActionButtonTheme.Tertiary,
        iconRes = R.drawable.ic_play_button,
        contentDescription = "play button",
        onClick = onClickPlayButton
    )
}
