/*
 * Builds a Compose screen that shows an email inside a notification card with one action button,
 * plus a tappable continue link and a message line at the bottom. DuplicateAccountScreen picks the
 * button label from the button type and packs email, label, type and onAction into a
 * NotificationActionViewDisplay. It then hosts DuplicateAccountView in a Scaffold whose top bar is
 * DuplicateAccountTopBar. The Scaffold's content padding is handed down to the body, and onBack,
 * onAction and onContinue reach the controls that fire them unchanged.
 */
package com.brironex.ui.compose.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.brironex.BriroNex.R
import com.brironex.designtokens.compose.bodySecondaryRegularMedium
import com.brironex.designtokens.compose.h4Sm
import com.brironex.designtokens.compose.spacingLg
import com.brironex.designtokens.compose.spacingSm
import com.brironex.ui.compose.components.NotificationActionButtonType
import com.brironex.ui.compose.components.NotificationActionView
import com.brironex.ui.compose.components.NotificationActionViewDisplay
import com.brironex.ui.compose.theme.withoutFontPadding

/**
 * Used only for the top two corners of the Scaffold clip, so the bottom corners stay square.
 */
private val cornerRadius: Dp = 8.dp
/**
 * Zero elevation leaves the top bar without a shadow, so it blends into the background colour it
 * is given.
 */
private val topAppBarElevation: Dp = 0.dp
/**
 * Added on top of the Scaffold's bottom inset, so a 0dp inset still leaves 80dp under the bottom
 * texts.
 */
private val bottomSectionPadding: Dp = 80.dp
private val backIconSize: Dp = 24.dp
private val columnHorizontalPadding: Dp = 24.dp


/**
 * Because the when is an expression it must cover every constant, so a new button type will not
 * compile until it gets a label here.
 */
@Composable
fun getButtonTitle(type: NotificationActionButtonType): String =
    when (type) {
        NotificationActionButtonType.PRIMARY -> stringResource(id = R.string.cross_app_log_in)
        NotificationActionButtonType.GOOGLE ->
            stringResource(R.string.registration_continue_with_google)
    }

/**
 * The header is a fixed string and the email fills the description slot. It must be composable
 * because stringResource reads resources from the composition.
 */
@Composable
fun createNotificationDisplay(
    email: String,
    buttonTitle: String,
    type: NotificationActionButtonType,
    onAction: () -> Unit,
): NotificationActionViewDisplay =
    NotificationActionViewDisplay(
        headerText = stringResource(id = R.string.duplicate_account_is_this_you),
        description = email,
        buttonTitle = buttonTitle,
        buttonType = type,
        onTapButtonAction = onAction,
    )

@Composable
fun DuplicateAccountScreen(
    email: String,
    message: String,
    type: NotificationActionButtonType,
    onAction: () -> Unit,
    onBack: () -> Unit,
    onContinue: () -> Unit,
) {
    // Title and display are rebuilt on every recomposition, since neither is remembered.
    val title = getButtonTitle(type)
    val display = createNotificationDisplay(
        email = email,
        buttonTitle = title,
        type = type,
        onAction = onAction,
    )

    // Clipping the Scaffold itself rounds the top bar's background too, not just the body.
    Scaffold(
        modifier = Modifier.clip(
            shape = RoundedCornerShape(topStart = cornerRadius, topEnd = cornerRadius)
        ),
        topBar = {
            DuplicateAccountTopBar(onBack = onBack)
        }
    ) {
        // it is the Scaffold's content padding, which the body must apply or its content is laid
        // out under the top bar.
        DuplicateAccountView(
            message = message,
            values = it,
            display = display,
            onContinue = onContinue
        )
    }
}

@Composable
fun DuplicateAccountView(
    message: String,
    values: PaddingValues,
    display: NotificationActionViewDisplay,
    onContinue: () -> Unit,
) {
    // fillMaxSize gives the column a bounded height, which the weighted spacer below needs in
    // order to push the bottom section down.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(values)
            .padding(horizontal = columnHorizontalPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(spacingLg))
        Text(
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(id = R.string.duplicate_account_title),
            color = MaterialTheme.colors.primary,
            style = h4Sm.withoutFontPadding(),
            textAlign = TextAlign.Center,
        )
        Spacer(modifier = Modifier.height(spacingLg))
        NotificationActionView(
            display = display
        )

        // Takes all leftover height, so the link and message sit at the bottom while the title and
        // card stay at the top.
        Spacer(modifier = Modifier.weight(1f))

        // Bottom padding is the Scaffold's bottom inset plus 80dp. For example, a 56dp inset gives
        // 136dp.
        Column(
            modifier = Modifier
                .padding(
                    bottom = values.calculateBottomPadding() + bottomSectionPadding,
                ),
            verticalArrangement = Arrangement.spacedBy(spacingSm),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The underline marks this text as a link, and a tap anywhere on it calls onContinue.
            Text(
                modifier = Modifier.clickable { onContinue() },
                text = stringResource(R.string.duplicate_account_continue_new),
                color = MaterialTheme.colors.primary,
                style = bodySecondaryRegularMedium.withoutFontPadding(),
                textDecoration = TextDecoration.Underline,
            )
            // The caller's message is shown as plain text and cannot be tapped.
            Text(
                text = message,
                color = MaterialTheme.colors.primary,
                style = bodySecondaryRegularMedium.withoutFontPadding(),
            )
        }
    }
}

/**
 * Shows an empty title and a single back button that calls onBack.
 */
@Composable
fun DuplicateAccountTopBar(onBack: () -> Unit) {
    TopAppBar(
        title = { },
        navigationIcon = {
            IconButton(
                modifier = Modifier.fillMaxSize(),
                onClick = { onBack() },
            ) {
                // The icon is fixed at 24dp, while the IconButton fills the whole navigation slot,
                // so the tap area is larger than the icon.
                Image(
                    modifier = Modifier.size(backIconSize),
                    painter = painterResource(id = R.drawable.ic_chevron_left),
                    contentDescription = ""
                )
            }
        },
        backgroundColor = MaterialTheme.colors.background,
        elevation = topAppBarElevation
    )
}
