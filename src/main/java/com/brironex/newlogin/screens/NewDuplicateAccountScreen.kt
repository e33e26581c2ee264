/*
 * Renders a full-screen prompt for an email that already has an account, offering one action
 * button, a back button and a footer link. The entry composable turns the email and button type
 * into a notification display, then lays out header, notification card and footer over the
 * onboarding background. Strings and callbacks pass straight down to the child composables, and no
 * state is held here. A loading overlay is stacked on top while isLoading is true.
 */
package com.brironex.newlogin.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import com.brironex.BriroNex.R
import com.brironex.designtokens.compose.bodySecondaryRegularMedium
import com.brironex.designtokens.compose.h4Sm
import com.brironex.designtokens.compose.spacingLg
import com.brironex.designtokens.compose.spacingMd
import com.brironex.designtokens.compose.spacingSm
import com.brironex.designtokens.compose.spacingXl
import com.brironex.newlogin.screens.shared.BackButton
import com.brironex.newlogin.screens.shared.OnboardingBackground
import com.brironex.newlogin.screens.shared.OnboardingLoadingOverlay
import com.brironex.ui.compose.components.NotificationActionButtonType
import com.brironex.ui.compose.components.NotificationActionView
import com.brironex.ui.compose.components.NotificationActionViewDisplay
import com.brironex.ui.compose.theme.withoutFontPadding

/**
 * Every parameter has a default, so a call with no arguments renders an empty email and footer
 * with no-op callbacks and the primary button style.
 */
@Composable
fun NewDuplicateAccountScreen(
    modifier: Modifier = Modifier,
    email: String = "",
    footerText: String = "",
    isLoading: Boolean = false,
    buttonType: NotificationActionButtonType = NotificationActionButtonType.PRIMARY,
    onActionClick: () -> Unit = {},
    onBackClick: () -> Unit = {},
    onFooterClick: () -> Unit = {},
) {
    // Built during composition because buildNotificationDisplay reads string resources; it is
    // rebuilt on every recomposition of this screen.
    val notificationDisplay = buildNotificationDisplay(
        email = email,
        buttonType = buttonType,
        onActionClick = onActionClick,
    )

    // The Box stacks its children in order, so anything emitted after the background is drawn
    // above it.
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        OnboardingBackground(modifier = Modifier.fillMaxSize()) {
            DuplicateAccountContent(
                footerText = footerText,
                display = notificationDisplay,
                onBackClick = onBackClick,
                onFooterClick = onFooterClick,
            )
        }

        // Emitted after the background so it sits on top of the content; when isLoading is false
        // nothing extra is composed.
        if (isLoading) {
            OnboardingLoadingOverlay()
        }
    }
}

@Composable
fun buildNotificationDisplay(
    email: String,
    buttonType: NotificationActionButtonType,
    onActionClick: () -> Unit,
): NotificationActionViewDisplay {
    // As an expression, this when must cover every enum constant, so adding a new button type
    // fails to compile until a label is chosen here; for example GOOGLE selects the
    // continue-with-Google label.
    val buttonText = when (buttonType) {
        NotificationActionButtonType.PRIMARY -> stringResource(R.string.cross_app_log_in)
        NotificationActionButtonType.GOOGLE -> stringResource(R.string.registration_continue_with_google)
    }
    // The email becomes the card's description under a fixed header question, and the button tap
    // is wired straight to the caller's action callback.
    return NotificationActionViewDisplay(
        headerText = stringResource(R.string.duplicate_account_is_this_you),
        description = email,
        buttonTitle = buttonText,
        buttonType = buttonType,
        onTapButtonAction = onActionClick,
    )
}

@Composable
fun DuplicateAccountContent(
    footerText: String,
    display: NotificationActionViewDisplay,
    onBackClick: () -> Unit,
    onFooterClick: () -> Unit,
) {
    // System bar insets are applied first, and the horizontal and bottom spacing is then added
    // inside them so content stays clear of the status and navigation bars.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .navigationBarsPadding()
            .padding(horizontal = spacingMd)
            .padding(bottom = spacingXl),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        DuplicateAccountHeader(onBackClick = onBackClick)
        Spacer(modifier = Modifier.height(spacingLg))
        NotificationActionView(display = display)
        // The weighted spacer takes all leftover height, which pins the footer to the bottom; this
        // relies on the Column filling the maximum size.
        Spacer(modifier = Modifier.weight(1f))
        DuplicateAccountFooter(
            footerText = footerText,
            onClick = onFooterClick,
        )
    }
}

@Composable
fun DuplicateAccountFooter(
    footerText: String,
    onClick: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(spacingSm),
    ) {
        // Only this underlined line is clickable and fires onClick; the footerText line below it
        // has no click handler.
        Text(
            text = stringResource(R.string.duplicate_account_continue_new),
            modifier = Modifier.clickable { onClick() },
            color = MaterialTheme.colors.onBackground,
            textDecoration = TextDecoration.Underline,
            style = bodySecondaryRegularMedium.withoutFontPadding(),
        )
        Text(
            text = footerText,
            color = MaterialTheme.colors.onBackground,
            style = bodySecondaryRegularMedium.withoutFontPadding(),
        )
    }
}

/**
 * The Row, Spacer and Text are emitted with no wrapping container, so they join the caller's
 * Column and stack vertically there; placed inside a Row they would line up side by side instead.
 */
@Composable
fun DuplicateAccountHeader(onBackClick: () -> Unit) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        BackButton(onBack = onBackClick)
    }
    Spacer(modifier = Modifier.height(spacingLg))
    Text(
        modifier = Modifier.fillMaxWidth(),
        text = stringResource(R.string.duplicate_account_title),
        color = MaterialTheme.colors.onBackground,
        textAlign = TextAlign.Center,
        style = h4Sm.withoutFontPadding(),
    )
}
