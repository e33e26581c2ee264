/*
 * Builds a Compose login sheet with no state of its own: the email text, its error and the enabled
 * flags come in as parameters, and every user action goes back out through a callback. LoginView
 * stacks a drag handle, an icon and a description above LoginForm. LoginForm holds the Google
 * button, an "Or" divider, the email field, the submit button and the legal disclaimer. Validation
 * therefore happens in the caller, which must feed new values back in so the screen recomposes.
 * DisclaimerText underlines two spans of a string resource and sends taps to the terms or privacy
 * callback based on the span's annotation tag.
 */
package com.brironex.BriroNex.fragment

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp

import com.brironex.BriroNex.R
import com.brironex.BriroNex.constants.PrivacyAndTermsConstants
import com.brironex.data.contentful.Location
import com.brironex.designtokens.compose.ComposeTokens
import com.brironex.designtokens.compose.spacingMd
import com.brironex.designtokens.compose.spacingSm
import com.brironex.designtokens.compose.bodySecondaryRegularSmall
import com.brironex.ui.compose.components.ActionButton
import com.brironex.ui.compose.components.CustomDivider
import com.brironex.ui.compose.components.CustomInputTextField
import com.brironex.ui.compose.components.DragHandle
import com.brironex.ui.compose.components.ProviderLogInButton

// =====================================================================
// login form
// =====================================================================

@Composable
fun LoginForm(
    email: String,
    emailError: String,
    isButtonEnabled: Boolean,
    isGoogleEnabled: Boolean,
    onGoogleLogin: () -> Unit,
    onSubmit: () -> Unit,
    onEmailChange: (String) -> Unit,
    onFocusChange: (Boolean) -> Unit,
    location: Location,
    onTermsClick: () -> Unit,
    onPrivacyClick: () -> Unit,
) {
    // The same spacingMd value sets both the outer padding and the gap between children, so
    // changing it moves both at once.
    val spacing = spacingMd
    Column(
        modifier = Modifier.padding(spacing),
        verticalArrangement = Arrangement.spacedBy(spacing),
        horizontalAlignment = Alignment.Start
    ) {
        // isGoogleEnabled only chooses the button's white style here. The click reaches
        // onGoogleLogin whatever that flag is.
        ProviderLogInButton(
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp),
            imagePainter = painterResource(R.drawable.ic_google_logo),
            text = stringResource(R.string.google),
            isWhiteButton = isGoogleEnabled,
            onClick = { onGoogleLogin() }
        )
        OrDividerRow()

        // The field shows the email and error it is given and only reports edits and focus
        // changes. The caller must pass the edited text back in as email, or the field will not
        // show the change.
        CustomInputTextField(
            modifier = Modifier.fillMaxWidth(),
            value = email,
            label = stringResource(R.string.cross_app_email_label),
            errorText = emailError,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            keyboardActions = KeyboardActions(onDone = { onSubmit() }),
            onFocusChange = onFocusChange,
            onValueChange = onEmailChange
        )

        // This is the only submit control gated by isButtonEnabled.
        ActionButton(
            text = stringResource(R.string.ticket_selection_checkout_cta),
            enabled = isButtonEnabled,
            onClick = { onSubmit() },
        )
        DisclaimerText(location, onTermsClick, onPrivacyClick)
    }
}

/**
 * Wraps LoginForm and passes every login parameter through unchanged. Only modifier, icon and
 * description are used at this level.
 */
@Composable
fun LoginView(
    modifier: Modifier,
    location: Location,
    email: String,
    emailError: String,
    isButtonEnabled: Boolean,
    isGoogleEnabled: Boolean,
    onGoogleLogin: () -> Unit,
    onSubmit: () -> Unit,
    onTermsClick: () -> Unit,
    onPrivacyClick: () -> Unit,
    onEmailChange: (String) -> Unit,
    onFocusChange: (Boolean) -> Unit,
    @DrawableRes icon: Int,
    @StringRes description: Int,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        DragHandle()
        // A null contentDescription marks the icon as decorative, so accessibility services skip
        // it.
        Image(imageVector = ImageVector.vectorResource(icon),
            contentDescription = null,
            modifier = Modifier.padding(top = 28.dp)
        )

        Text(
            text = stringResource(description),
            modifier = Modifier.padding(start = 24.dp, end = 24.dp, top = spacingSm),
            color = ComposeTokens.lightTextTextPrimary,
            textAlign = TextAlign.Center,
            style = bodySecondaryRegularSmall,
        )
        // LoginForm gets no modifier, so its own padding applies inside this centered column.
        LoginForm(
            email = email,
            emailError = emailError,
            isButtonEnabled = isButtonEnabled,
            isGoogleEnabled = isGoogleEnabled,
            onGoogleLogin = onGoogleLogin,
            onSubmit = onSubmit,
            onEmailChange = onEmailChange,
            onFocusChange = onFocusChange,
            location = location,
            onTermsClick = onTermsClick,
            onPrivacyClick = onPrivacyClick,
        )
    }
}

// =====================================================================
// misc
// =====================================================================

@Composable
fun OrDividerRow() {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The dividers have weight 2 and the label has weight 1, splitting the row 2:1:2. A 300dp
        // row gives 120dp, 60dp and 120dp.
        CustomDivider(Modifier.weight(2f))

        // Unlike the other text in this file, "Or" is a hard-coded literal rather than a string
        // resource.
        Text(
            text = "Or",
            modifier = Modifier.weight(1f),
            color = ComposeTokens.lightTextTextPrimary,
            textAlign = TextAlign.Center,
            style = bodySecondaryRegularSmall
        )
        CustomDivider(Modifier.weight(2f))
    }
}

/**
 * Turns one localized sentence into tappable text. The link spans are found by searching the
 * resolved string for the keywords "Terms" and "Privacy".
 */
@Composable
fun DisclaimerText(
    location: Location,
    onTermsClick: () -> Unit,
    onPrivacyClick: () -> Unit,
) {
    val text = stringResource(R.string.registration_sign_up_disclaimer)

    // The underlined link spans are fixed-length runs starting at each keyword
    val termsStart = text.indexOf("Terms")
    // If "Terms" starts at index 20, the span covers 20 to 32, twelve characters regardless of the
    // wording that follows.
    val termsEnd = termsStart + 12

    val privacyStart = text.indexOf("Privacy")
    // "Privacy Policy" has 14 characters, so a start of 40 gives an end of 54.
    val privacyEnd = privacyStart + "Privacy Policy".length

    val annotatedString = buildAnnotatedString {
        append(text)

        addStyle(
            style = SpanStyle(textDecoration = TextDecoration.Underline),
            start = termsStart,
            end = termsEnd
        )

        addStyle(
            style = SpanStyle(textDecoration = TextDecoration.Underline),
            start = privacyStart,
            end = privacyEnd
        )

        // The tags "terms" and "privacy" are what the click handler below reads. The URL built
        // from location is stored as the annotation's value.
        addStringAnnotation("terms", PrivacyAndTermsConstants.getTermsUrl(location), termsStart, termsEnd)
        addStringAnnotation("privacy", PrivacyAndTermsConstants.getPrivacyPolicyUrl(location), privacyStart, privacyEnd)
    }

    // A tap offset is matched against the annotations covering it, and only the first tag found is
    // used. A tap outside both spans finds none and does nothing. Any tag other than "terms" goes
    // to onPrivacyClick.
    ClickableText(
        text = annotatedString,
        style = TextStyle(
            color = ComposeTokens.lightTextTextPrimary,
            textAlign = TextAlign.Center
        ).merge(bodySecondaryRegularSmall),
        onClick = { offset ->
            annotatedString.getStringAnnotations(offset, offset)
                .firstOrNull()?.tag?.let { tag ->
                    if (tag == "terms") onTermsClick() else onPrivacyClick()
                }
        },
    )
}
