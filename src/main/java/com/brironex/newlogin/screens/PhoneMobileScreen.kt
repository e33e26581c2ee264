package com.brironex.newlogin.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import com.brironex.BriroNex.R

/** The phone picture of the notification permission screen, as wide as the screen. */
@Composable
fun PhoneMobileScreen() {
    Image(
        painter = painterResource(R.drawable.onboarding_notifications_image),
        contentDescription = null,
        modifier = Modifier.fillMaxWidth(),
        contentScale = ContentScale.FillWidth,
    )
}
