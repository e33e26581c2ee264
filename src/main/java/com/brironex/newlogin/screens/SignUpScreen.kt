/*
 * Draws a stateless sign-up form in Compose: a title bar with a close button, first and last name
 * fields, a phone field with a dial-code picker, an optional marketing-consent checkbox and a Sign
 * Up button. Every value, error message and flag arrives as a parameter, and every edit goes back
 * out through a callback, so the caller owns all state and must pass new values back in before a
 * field visibly changes. SignUpScreen stacks SignUpHeader, SignUpFormFields (built from
 * LabeledInputField and PhoneInputField, each ending in FieldErrorText) and MarketingConsentRow
 * inside one scrolling column. While isLoading is true the button is disabled and a loading
 * overlay is added.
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.brironex.BriroNex.R
import com.brironex.designtokens.compose.fontSizeSmallBodyPrimary
import com.brironex.designtokens.compose.h4Sm
import com.brironex.designtokens.compose.spacingLg
import com.brironex.designtokens.compose.spacingMd
import com.brironex.designtokens.compose.spacingSm
import com.brironex.newlogin.screens.shared.OnboardingBackground
import com.brironex.newlogin.screens.shared.OnboardingLoadingOverlay
import com.brironex.newlogin.screens.shared.TintedCloseButton
import com.brironex.ui.compose.components.ActionButton

/**
 * Every parameter has a default, so the screen can be called with no arguments and shows empty
 * fields, the "+1"/"US" dial code, no errors and no consent row.
 */
@Composable
fun SignUpScreen(
    modifier: Modifier = Modifier,
    firstName: String = "",
    lastName: String = "",
    phone: String = "",
    dialCode: String = "+1",
    countryCode: String = "US",
    // Field-specific error messages; a non-null value marks the field as
    // an error and is shown under it.
    firstNameError: String? = null,
    lastNameError: String? = null,
    phoneError: String? = null,
    isLoading: Boolean = false,
    // When true the marketing-email checkbox is rendered above the Sign Up
    // button; when false the row is hidden entirely.
    showMarketingConsent: Boolean = false,
    // When true the soft-opt-in copy is rendered; when false the standard
    // consent copy is used.
    marketingConsentSoftOptIn: Boolean = false,
    // The user's current checkbox state. Defaults to false (unchecked).
    marketingConsentChecked: Boolean = false,
    onFirstNameChange: (String) -> Unit = {},
    onLastNameChange: (String) -> Unit = {},
    onPhoneChange: (String) -> Unit = {},
    onCountryClick: () -> Unit = {},
    onMarketingConsentChange: (Boolean) -> Unit = {},
    onSignUpClick: () -> Unit = {},
    onClose: () -> Unit = {},
) {
    OnboardingBackground(modifier = modifier.fillMaxSize()) {
        // The padding and status-bar inset come before verticalScroll, so they apply to the fixed
        // viewport rather than to the scrolled content; rememberScrollState keeps the scroll
        // offset across recompositions.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = spacingMd)
                .statusBarsPadding()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            SignUpHeader(onClose = onClose)
            SignUpFormFields(
                firstName = firstName,
                lastName = lastName,
                phone = phone,
                dialCode = dialCode,
                countryCode = countryCode,
                firstNameError = firstNameError,
                lastNameError = lastNameError,
                phoneError = phoneError,
                onFirstNameChange = onFirstNameChange,
                onLastNameChange = onLastNameChange,
                onPhoneChange = onPhoneChange,
                onCountryClick = onCountryClick,
            )
            // The spacer above the checkbox lives inside MarketingConsentRow, so hiding the row
            // also removes its gap and leaves only the spacingLg spacer before the button.
            if (showMarketingConsent) {
                MarketingConsentRow(
                    checked = marketingConsentChecked,
                    softOptIn = marketingConsentSoftOptIn,
                    onCheckedChange = onMarketingConsentChange,
                )
            }
            Spacer(modifier = Modifier.height(spacingLg))
            // Disabling the button while loading stops repeat taps from firing onSignUpClick
            // again; the label reuses the same string as the header title.
            ActionButton(
                text = stringResource(R.string.cross_app_sign_up),
                onClick = onSignUpClick,
                enabled = !isLoading,
            )
            Spacer(modifier = Modifier.height(spacingMd))
        }
        // The overlay sits outside the scrolling Column, so it stays in place and does not scroll
        // away with the form.
        if (isLoading) {
            OnboardingLoadingOverlay()
        }
    }
}

/**
 * Emits its spacers and Box straight into the caller's layout with no wrapper, so it relies on the
 * caller's Column to stack them vertically.
 */
@Composable
fun SignUpHeader(onClose: () -> Unit) {
    Spacer(modifier = Modifier.height(spacingMd))
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart,
    ) {
        // Each child's own align overrides the Box's TopStart default: the close button sits
        // top-right while the title is centred across the full width.
        TintedCloseButton(modifier = Modifier.align(Alignment.TopEnd), onClose = onClose)
        Text(
            text = stringResource(R.string.cross_app_sign_up),
            modifier = Modifier.align(Alignment.Center),
            color = MaterialTheme.colors.onBackground,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            style = h4Sm,
        )
    }
    Spacer(modifier = Modifier.height(spacingMd))
}

/**
 * The modifier goes on the wrapping Column, not on the text field, so size or padding passed in
 * also covers the error text below.
 */
@Composable
fun LabeledInputField(
    modifier: Modifier = Modifier,
    value: String,
    label: String,
    onValueChange: (String) -> Unit,
    error: String? = null,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Any non-null error, even an empty string, puts the field in its error state; the error
        // colours keep the Material defaults because only the normal colours are overridden here.
        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxWidth(),
            label = { Text(text = label) },
            isError = error != null,
            singleLine = true,
            shape = RoundedCornerShape(12.dp),
            colors = TextFieldDefaults.outlinedTextFieldColors(
                textColor = MaterialTheme.colors.primary,
                focusedLabelColor = MaterialTheme.colors.primary,
                unfocusedLabelColor = MaterialTheme.colors.primary.copy(alpha = 0.5f),
                focusedBorderColor = MaterialTheme.colors.primary,
                unfocusedBorderColor = MaterialTheme.colors.primary.copy(alpha = 0.3f),
                cursorColor = MaterialTheme.colors.primary,
            ),
        )
        FieldErrorText(error = error)
    }
}

// Material Checkbox with the consent copy as inline text. The `softOptIn`
// flag selects the soft-opt-in copy instead of the standard consent copy.
@Composable
fun MarketingConsentRow(
    checked: Boolean,
    softOptIn: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) {
    val copy = if (softOptIn) {
        stringResource(R.string.registration_marketing_email_soft_opt_in)
    } else {
        stringResource(R.string.registration_marketing_email_consent)
    }
    // The spacer is part of this composable so that it appears and disappears together with the
    // row.
    Spacer(modifier = Modifier.height(spacingMd))
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The checkbox is fully controlled: it shows only the passed checked value, and only the
        // box itself toggles, because the copy Text has no click handler.
        Checkbox(
            checked = checked,
            onCheckedChange = onCheckedChange,
            colors = CheckboxDefaults.colors(
                checkedColor = MaterialTheme.colors.secondary,
                uncheckedColor = MaterialTheme.colors.primary.copy(alpha = 0.5f),
                checkmarkColor = MaterialTheme.colors.onSecondary,
            ),
        )
        Text(
            text = copy,
            modifier = Modifier.padding(start = spacingSm),
            color = MaterialTheme.colors.primary.copy(alpha = 0.7f),
            style = MaterialTheme.typography.body2,
        )
    }
}

/**
 * Reports only the digits of what the user types; the dial code is shown separately and is never
 * part of the value.
 */
@Composable
fun PhoneInputField(
    modifier: Modifier = Modifier,
    value: String,
    onValueChange: (String) -> Unit,
    dialCode: String = "+1",
    countryCode: String = "US",
    onCountryClick: () -> Unit = {},
    error: String? = null,
) {
    // Keyed on countryCode, so the transformation is rebuilt only when the country changes. A
    // visual transformation only alters what is displayed, and the value passed in and out stays
    // raw digits.
    val visualTransformation = remember(countryCode) { PhoneVisualTransformation(countryCode) }
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        OutlinedTextField(
            value = value,
            onValueChange = { input -> onValueChange(input.filter { it.isDigit() }) },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(text = stringResource(R.string.registration_phone)) },
            leadingIcon = {
                Row(
                    modifier = Modifier
                        .clickable(onClick = onCountryClick)
                        .padding(start = spacingMd),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    Text(
                        text = dialCode,
                        fontSize = fontSizeSmallBodyPrimary,
                        fontWeight = FontWeight.Medium,
                        color = MaterialTheme.colors.primary,
                        style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false)),
                    )
                    Icon(
                        imageVector = Icons.Filled.KeyboardArrowDown,
                        contentDescription = null,
                        modifier = Modifier.size(spacingMd),
                        tint = MaterialTheme.colors.primary,
                    )
                }
            },
            isError = error != null,
            visualTransformation = visualTransformation,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
            singleLine = true,
            shape = RoundedCornerShape(12.dp),
            colors = TextFieldDefaults.outlinedTextFieldColors(
                textColor = MaterialTheme.colors.primary,
                focusedLabelColor = MaterialTheme.colors.primary,
                unfocusedLabelColor = MaterialTheme.colors.primary.copy(alpha = 0.5f),
                focusedBorderColor = MaterialTheme.colors.primary,
                unfocusedBorderColor = MaterialTheme.colors.primary.copy(alpha = 0.3f),
                cursorColor = MaterialTheme.colors.primary,
            ),
        )
        FieldErrorText(error = error)
    }
}

@Composable
fun SignUpFormFields(
    firstName: String,
    lastName: String,
    phone: String,
    dialCode: String,
    countryCode: String,
    firstNameError: String?,
    lastNameError: String?,
    phoneError: String?,
    onFirstNameChange: (String) -> Unit,
    onLastNameChange: (String) -> Unit,
    onPhoneChange: (String) -> Unit,
    onCountryClick: () -> Unit,
) {
    // spacedBy puts spacingMd between the three fields' columns; each error text is inside its
    // field's column, so the gap follows the error when one shows.
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.spacedBy(spacingMd),
        horizontalAlignment = Alignment.Start,
    ) {
        LabeledInputField(value = firstName, label = stringResource(R.string.registration_first_name), onValueChange = onFirstNameChange, error = firstNameError)
        LabeledInputField(value = lastName, label = stringResource(R.string.registration_last_name), onValueChange = onLastNameChange, error = lastNameError)
        PhoneInputField(value = phone, onValueChange = onPhoneChange, dialCode = dialCode, countryCode = countryCode, onCountryClick = onCountryClick, error = phoneError)
    }
}

@Composable
fun FieldErrorText(error: String?) {
    // When there is no error, nothing is emitted and no space is reserved, so the fields below
    // move down when an error appears.
    if (error == null) return
    Text(
        text = error,
        modifier = Modifier.padding(start = spacingMd, top = 4.dp),
        color = MaterialTheme.colors.error,
        style = MaterialTheme.typography.caption,
    )
}
