/*
 * Holds two fixed composable lambdas: one draws the notification onboarding image at full width,
 * and the other renders NotificationPermissionScreen with its default arguments.
 */
package com.brironex.newlogin.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import com.brironex.BriroNex.R

internal object `ComposableSingletons$NotificationPermissionScreenKt` {
    /**
     * FillWidth scales the image to the available width and keeps its aspect ratio, so its height
     * follows from that width.
     */
    val `lambda$1564359518`: @Composable () -> Unit = {
        Image(
            painter = painterResource(id = R.drawable.onboarding_notifications_image),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.FillWidth,
        )
    }

    val `lambda$-248605737`: @Composable () -> Unit = {
        NotificationPermissionScreen()
    }
}
