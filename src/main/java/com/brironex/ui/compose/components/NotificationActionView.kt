/*
 * Renders a rounded card: an outer column filled with a light- or dark-theme token color, an
 * optional centered header, then an inner column on the theme background holding an optional
 * description and one button. Data flows from a NotificationActionViewDisplay down through
 * NotificationActionContent to NotificationActionButton, which picks the button style from
 * buttonType. Both button styles share the file-level height and horizontal padding. The tap
 * callback from the display is passed unchanged to the button's onClick.
 */
package com.brironex.ui.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.brironex.BriroNex.R
import com.brironex.designtokens.compose.ComposeTokens
import com.brironex.designtokens.compose.bodyPrimaryRegularSmall
import com.brironex.designtokens.compose.bodyTertiaryRegularMedium
import com.brironex.designtokens.compose.spacingMd
import com.brironex.designtokens.compose.spacingSm

/**
 * These private constants are shared by both card layers and both button styles, so changing
 * cornerRadius reshapes the outer card and the inner content together.
 */
private val buttonHorizontalPadding = 50.dp
private val buttonHeight = 40.dp
private val cornerRadius = 16.dp

@Composable
fun NotificationActionView(
    display: NotificationActionViewDisplay,
    modifier: Modifier = Modifier,
) {
    // The same color is used for both the border and the fill, so the 1dp border does not stand
    // out from the outer background.
    val backgroundColor =
        when (MaterialTheme.colors.isLight) {
            true -> ComposeTokens.lightButtonButtonDisabled
            false -> ComposeTokens.darkButtonButtonDisabled
        }
    // Border and background come before clip and padding in the chain, so the spacingSm top inset
    // moves the children down inside the already painted rounded shape.
    Column(
        modifier =
            modifier
                .fillMaxWidth()
                .border(width = 1.dp, color = backgroundColor, shape = RoundedCornerShape(cornerRadius))
                .background(color = backgroundColor, shape = RoundedCornerShape(cornerRadius))
                .clip(RoundedCornerShape(cornerRadius))
                .padding(top = spacingSm),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A null header only skips this Text; the Spacer below is still emitted, so a spacingSm
        // gap stays above the content either way.
        if (display.headerText != null) {
            Text(
                modifier = Modifier.fillMaxWidth(),
                text = display.headerText,
                color = MaterialTheme.colors.primary,
                textAlign = TextAlign.Center,
                style = bodyTertiaryRegularMedium,
            )
        }
        Spacer(modifier = Modifier.height(spacingSm))
        NotificationActionContent(
            description = display.description,
            buttonTitle = display.buttonTitle,
            buttonType = display.buttonType,
            onTapButtonAction = display.onTapButtonAction,
        )
    }
}

@Composable
fun NotificationActionContent(
    description: String?,
    buttonTitle: String?,
    buttonType: NotificationActionButtonType,
    onTapButtonAction: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // This column is painted with the theme background on top of the outer card's color, so the
    // outer color remains visible above it, in the band that holds the header and the spacer.
    Column(
        modifier =
            modifier
                .fillMaxWidth()
                .background(color = MaterialTheme.colors.background, shape = RoundedCornerShape(cornerRadius))
                .clip(RoundedCornerShape(cornerRadius))
                .padding(vertical = 24.dp)
                .padding(horizontal = spacingMd),
        verticalArrangement = Arrangement.spacedBy(spacingMd),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        if (description != null) {
            Text(
                text = description,
                color = MaterialTheme.colors.secondary,
                textAlign = TextAlign.Center,
                style = bodyPrimaryRegularSmall,
            )
        }
        NotificationActionButton(
            buttonTitle = buttonTitle,
            buttonType = buttonType,
            onTapButtonAction = onTapButtonAction,
        )
    }
}

@Composable
fun NotificationActionButton(
    buttonTitle: String?,
    buttonType: NotificationActionButtonType,
    onTapButtonAction: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // PRIMARY maps to the Primary theme with no icon, and GOOGLE maps to the Secondary theme with
    // a logo. Both pass a null buttonTitle through unchanged.
    when (buttonType) {
        NotificationActionButtonType.PRIMARY -> {
            // isLoading is fixed at false, so this path never shows a loading state.
            ActionButton(
                text = buttonTitle,
                modifier = modifier,
                theme = ActionButtonTheme.Primary,
                height = buttonHeight,
                isLoading = false,
                horizontalContentPadding = buttonHorizontalPadding,
                onClick = onTapButtonAction,
            )
        }

        NotificationActionButtonType.GOOGLE -> {
            GoogleSignInButton(
                buttonTitle = buttonTitle,
                onTapButtonAction = onTapButtonAction,
                modifier = modifier,
            )
        }
    }
}

@Composable
fun GoogleSignInButton(
    buttonTitle: String?,
    onTapButtonAction: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The content description is resolved through stringResource during composition, so it follows
    // the current locale. The size and padding match the primary button.
    ActionButton(
        text = buttonTitle,
        modifier = modifier,
        theme = ActionButtonTheme.Secondary,
        height = buttonHeight,
        isLoading = false,
        horizontalContentPadding = buttonHorizontalPadding,
        iconRes = R.drawable.ic_google_logo,
        contentDescription = stringResource(R.string.registration_continue_with_google),
        onClick = onTapButtonAction,
    )
}
