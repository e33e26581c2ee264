/*
 * Holds reusable composable lambdas for the upcoming order screen: loading and error slot content
 * for an async image, either empty or a shimmer, plus a preview that renders the screen with fixed
 * sample data.
 */
package com.brironex.newlogin.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope
import com.brironex.ui.compose.components.ShimmerBox
import java.util.Calendar

/**
 * UI Layer - image placeholder and preview composables for the upcoming order screen.
 */
object ComposableSingletonsUpcomingOrderScreen {
    /**
     * Empty slot, so nothing is drawn while the image loads.
     */
    val loadingBox: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = {}
    /**
     * matchParentSize makes the shimmer take the image box's size.
     */
    val loadingShimmer: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = {
        ShimmerBox(Modifier.matchParentSize())
    }
    val errorBox: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit = {}
    /**
     * Shows the same shimmer on error as while loading.
     */
    val errorShimmer: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit = {
        ShimmerBox(Modifier.matchParentSize())
    }
    /**
     * deliveryDate is the current time, so the preview differs per run, and back clicks do
     * nothing.
     */
    val preview: @Composable () -> Unit = {
        val display = UpcomingOrderDisplay(
            productName = "Hamilton",
            imageUrl = null,
            eventLabel = "Jan 12, 7:00pm",
            venue = "Dominion Theatre",
            deliveryDate = Calendar.getInstance(),
            countdown = UpcomingOrderCountdownState(remainingSeconds = 42, expired = false)
        )
        UpcomingOrderScreen(display = display, onBackClick = {})
    }
}
