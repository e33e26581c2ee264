/*
 * Fills the shared PermissionScreen layout with notification-specific strings and a
 * PhoneMobileScreen illustration. The main button goes to onTurnOn and the secondary link goes to
 * onNoThanks. Both callbacks default to no-ops, so the screen renders even when neither is wired.
 */
package com.brironex.newlogin.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.brironex.BriroNex.R
import com.brironex.newlogin.screens.shared.PermissionScreen

@Composable
fun NotificationPermissionScreen(
    modifier: Modifier = Modifier,
    onTurnOn: () -> Unit = {},
    onNoThanks: () -> Unit = {},
) {
    PermissionScreen(
        title = stringResource(R.string.onboarding_notifications_title),
        subtitle = stringResource(R.string.onboarding_notifications_subtitle),
        content = { PhoneMobileScreen() },
        buttonText = stringResource(R.string.onboarding_notifications_turn_on),
        onButtonClick = onTurnOn,
        modifier = modifier,
        linkText = stringResource(R.string.onboarding_notifications_no_thanks),
        onLinkClick = onNoThanks,
    )
}
