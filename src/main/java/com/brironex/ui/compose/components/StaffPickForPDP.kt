/*
 * Draws a clickable rounded card in which an image fills a fixed-ratio box, with a staff pick
 * badge overlaid at the top-left. The image is drawn first and the badge second, so the badge sits
 * on top within the Box.
 */
package com.brironex.ui.compose.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.brironex.BriroNex.R

@Composable
fun StaffPickForPDP(
    videoUrl: String,
    imageUrl: String,
    onClickCard: (() -> Unit)? = null
) {
    val shape = RoundedCornerShape(8.dp)
    Card(
        modifier = Modifier
            .clickable {
                // If the callback is null, the card still reacts to taps but performs no action.
                onClickCard?.invoke()
            },
        shape = shape
    ) {
        Box(
            modifier = Modifier
                .aspectRatio(0.82f)
                .fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            WebImage(
                imageUrl = imageUrl,
                modifier = Modifier
                    .fillMaxSize(),
                contentScale = ContentScale.FillBounds,
            )

            Image(
                painter = painterResource(R.drawable.ic_staff_pick_badge_full),
                contentDescription = "Staff Pick Badge",
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 20.dp)
                    .size(60.dp)
                    .align(Alignment.TopStart)
            )
        }
    }
}
