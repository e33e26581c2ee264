/*
 * Builds a one-time-code entry screen out of stateless pieces: a header showing the email, two
 * text action buttons, a digit-only code field, a support link and an optional spinner. The screen
 * holds no code of its own. The digits live in the caller's otp string and come back through
 * onOtpChange, so typed input only appears once the caller passes the new value back in.
 * OtpTextFieldNew wraps a BasicTextField whose visible box is drawn entirely by InputOTPField, one
 * cell per position. Focus is the only internal state; it is kept in OtpTextFieldNew and passed
 * down as active to brighten borders and show a caret.
 */
package com.brironex.newlogin.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.brironex.BriroNex.R
import com.brironex.designtokens.compose.borderRadiusLg
import com.brironex.designtokens.compose.fontSizeSmallH5
import com.brironex.designtokens.compose.spacingLg
import com.brironex.designtokens.compose.spacingMd
import com.brironex.designtokens.compose.spacingXl
import com.brironex.designtokens.compose.bodySecondaryRegularMedium
import com.brironex.designtokens.compose.bodySecondaryRegularSmall
import com.brironex.designtokens.compose.h4Sm
import com.brironex.designtokens.compose.textFieldInput
import com.brironex.newlogin.screens.shared.OnboardingBackground
import com.brironex.ui.compose.theme.secondaryText
import com.brironex.ui.compose.theme.underline

/**
 * Stacks the pieces in fixed order inside the shared background. Arrangement.spacedBy puts a
 * spacingMd gap between every direct child, and that includes the Spacers emitted by OtpHeader and
 * OtpLoadingIndicator.
 */
@Composable
fun OtpScreen(
    modifier: Modifier = Modifier,
    email: String = "",
    otp: String = "",
    loading: Boolean = false,
    hint: String? = null,
    onOtpChange: (String) -> Unit = {},
    onDismiss: () -> Unit = {},
    onFirstAction: () -> Unit = {},
    onSecondAction: () -> Unit = {},
    onSupportClick: () -> Unit = {},
) {
    OnboardingBackground(
        modifier = modifier.fillMaxSize()
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .padding(horizontal = spacingMd)
                .padding(vertical = spacingXl),
            verticalArrangement = Arrangement.spacedBy(spacingMd),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            OtpHeader(email = email)
            OtpActionButtons(onFirstAction, onSecondAction)
            OtpTextFieldNew(modifier = Modifier.padding(horizontal = spacingLg), value = otp, onValueChange = onOtpChange)
            SupportText(Modifier.padding(spacingMd), onSupportClick)
            // The spinner is added below the support link only while loading is true; the field
            // stays editable and the buttons stay clickable meanwhile.
            if (loading) {
                OtpLoadingIndicator()
            }
            Spacer(Modifier.height(spacingLg))
        }
    }
}

/**
 * Draws length cells of fixed width spacingLg inside a rounded border. The default otp of "123"
 * only matters when callers omit the argument.
 */
@Composable
fun InputOTPField(
    modifier: Modifier = Modifier,
    otp: String = "123",
    length: Int = 6,
    active: Boolean = false
) {
    // Full-opacity primary border while focused, 30% otherwise.
    val borderColor = MaterialTheme.colors.primary.copy(alpha = if (active) 1f else 0.3f)
    Row(
        modifier = modifier
            .height(IntrinsicSize.Min)
            .border(BorderStroke(1.dp, borderColor), RoundedCornerShape(borderRadiusLg))
            .clip(RoundedCornerShape(borderRadiusLg)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Pads or truncates otp to exactly length entries. For example, "42" with length 6 gives
        // ["4","2","","","",""], and an 8-digit otp shows only its first 6 digits.
        val listDigits = List(length) { index -> if (index < otp.length) otp[index].toString() else "" }
        // Equals the smaller of otp.length and length.
        val filledCount = listDigits.count { it.isNotEmpty() }
        listDigits.forEachIndexed { index, digit ->
            val isCaret = otp.length == index && active
            // Dividers after filled cells turn opaque only while focused. With "42" focused, the
            // dividers after cells 0 and 1 are opaque and the other four stay at 0.3.
            val dividerColor =
                MaterialTheme.colors.primary.copy(alpha = if (active && index < filledCount) 1f else 0.3f)

            Box(
                modifier = Modifier
                    .width(spacingLg)
                    .padding(vertical = spacingMd),
                contentAlignment = Alignment.Center
            ) {
                // The caret is a 1 dp bar as tall as the digit font size converted to dp, so it
                // matches the text height. The empty Text below is still laid out in the same
                // centred box.
                if (digit.isEmpty() && isCaret) {
                    val h = with(LocalDensity.current) { fontSizeSmallH5.toDp() }
                    Divider(
                        modifier = Modifier
                            .width(1.dp)
                            .height(h),
                        color = MaterialTheme.colors.primary.copy(alpha = 0.3f)
                    )
                }
                Text(
                    text = digit,
                    color = MaterialTheme.colors.primary,
                    textAlign = TextAlign.Center,
                    style = textFieldInput.merge(fontSize = fontSizeSmallH5, textAlign = TextAlign.Center)
                )
            }

            // A divider follows every cell, the last included, where it sits against the right
            // border. fillMaxHeight resolves because the Row's height is IntrinsicSize.Min.
            Divider(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(1.dp),
                color = dividerColor
            )
        }
    }
}

/**
 * This is a controlled field. TextFieldValue is rebuilt on every recomposition with the cursor
 * pinned to the end, so a selection made mid-code does not survive. Length is not enforced here:
 * extra digits are still reported upward, and InputOTPField simply does not draw them.
 */
@Composable
fun OtpTextFieldNew(
    modifier: Modifier = Modifier,
    value: String,
    length: Int = 6,
    onValueChange: (String) -> Unit
) {
    // remember keeps focus across recompositions; onFocusChanged below is the only writer.
    var isFocused by remember { mutableStateOf(false) }
    val keyboardController = LocalSoftwareKeyboardController.current
    BasicTextField(
        modifier = modifier.onFocusChanged { focusState ->
            isFocused = focusState.isFocused
        },
        value = TextFieldValue(value, TextRange(value.length)),
        onValueChange = { value ->
            onValueChange(value.text.filter { it.isDigit() })
        },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Done),
        keyboardActions = KeyboardActions(
            onDone = {
                keyboardController?.hide()
            }
        ),
        decorationBox = {
            InputOTPField(modifier = Modifier, otp = value, length = length, active = isFocused)
        }
    )
}

/**
 * Two text buttons separated by a vertical bar. On the Divider, width(1.dp) caps its fillMaxWidth
 * at 1 dp, and thickness sets the 26 dp height.
 */
@Composable
fun OtpActionButtons(
    onFirstAction: () -> Unit,
    onSecondAction: () -> Unit
) {
    Row(
        modifier = Modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ) {
        TextButton(onClick = onFirstAction) {
            Text(
                text = stringResource(id = R.string.onboarding_otp_already_have_account),
                color = MaterialTheme.colors.secondaryText,
                style = bodySecondaryRegularMedium
            )
        }
        Divider(
            modifier = Modifier.width(1.dp), thickness = 26.dp
        )
        TextButton(onClick = onSecondAction) {
            Text(
                text = stringResource(R.string.onboarding_otp_already_have_a_pas),
                color = MaterialTheme.colors.secondaryText,
                style = bodySecondaryRegularMedium
            )
        }
    }
}

/**
 * Plain lead-in text followed by an underlined label. Only the label reacts to clicks.
 */
@Composable
fun SupportText(modifier: Modifier = Modifier, onClick: () -> Unit = {}) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = stringResource(id = R.string.onboarding_otp_having_trouble),
            color = MaterialTheme.colors.secondaryText,
            style = bodySecondaryRegularSmall
        )
        Text(
            text = stringResource(R.string.onboarding_otp_get_support),
            modifier = Modifier.clickable(
                onClick = onClick
            ),
            color = MaterialTheme.colors.secondaryText,
            style = underline(bodySecondaryRegularSmall)
        )
    }
}

/**
 * Emits three texts and a spacer directly into the caller's layout without a wrapper, so the
 * caller's alignment and spacing apply to each one separately.
 */
@Composable
fun OtpHeader(email: String) {
    Text(
        text = stringResource(R.string.registration_check_your_email),
        color = MaterialTheme.colors.onBackground,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center,
        style = h4Sm
    )
    Text(
        text = stringResource(R.string.registration_otp_we_sent_plain),
        color = MaterialTheme.colors.onBackground.copy(alpha = 0.6f),
        textAlign = TextAlign.Center,
        style = bodySecondaryRegularMedium
    )
    Text(
        text = email,
        color = MaterialTheme.colors.onBackground.copy(alpha = 0.6f),
        textAlign = TextAlign.Center,
        style = bodySecondaryRegularMedium
    )
    Spacer(modifier = Modifier.height(spacingMd))
}

/**
 * Emits a spacer and then a spinner into the caller's layout. In OtpScreen's Column, that spacer
 * adds to the spacedBy gap.
 */
@Composable
fun OtpLoadingIndicator() {
    Spacer(modifier = Modifier.height(spacingMd))
    CircularProgressIndicator(
        modifier = Modifier.size(spacingLg),
        color = MaterialTheme.colors.primary,
        strokeWidth = 3.dp
    )
}
