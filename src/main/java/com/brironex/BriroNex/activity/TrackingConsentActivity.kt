/*
 * Builds the Compose UI for a tracking consent screen from display objects that the caller
 * supplies. Header shows the screen title and description. TrackingConsentContent stacks one
 * ConsentSection per ConsentSectionDisplay, and each section has its own toggle row.
 * ReadMoreSection underlines the privacy policy label inside the read-more text and calls
 * onPrivacyPolicyTap when a tap lands on it. None of these composables keep consent state: checked
 * values come in through the displays, and changes go out through their callbacks.
 */
package com.brironex.BriroNex.activity

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp

import com.brironex.designtokens.compose.ComposeTokens
import com.brironex.designtokens.compose.fontSizeSmallBodySecondary
import com.brironex.designtokens.compose.spacingLg
import com.brironex.designtokens.compose.spacingMd
import com.brironex.designtokens.compose.spacingSm
import com.brironex.ui.compose.theme.bodyHeader

@Composable
fun ConsentSection(display: ConsentSectionDisplay) {
    Column(
        verticalArrangement = Arrangement.spacedBy(spacingMd),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = display.title,
            style = MaterialTheme.typography.bodyHeader
        )
        Text(
            text = display.description,
            style = MaterialTheme.typography.body2.merge(
                fontSize = fontSizeSmallBodySecondary
            )
        )
        // The whole row toggles, so tapping either the label or the switch reports a change. Its
        // toggleable passes the negated isChecked to the same onCheckChanged callback that the
        // Switch uses. heightIn keeps the row at least 48dp tall for touch.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 48.dp)
                .padding(horizontal = spacingMd)
                .toggleable(
                    value = display.isChecked,
                    role = Role.Switch,
                    onValueChange = display.onCheckChanged
                ),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = display.actionLabel,
                modifier = Modifier.widthIn(max = 296.dp),
                style = MaterialTheme.typography.body2.merge(
                    fontSize = fontSizeSmallBodySecondary
                )
            )
            // The Switch only shows display.isChecked and does not flip on its own. After
            // onCheckChanged fires, the caller must recompose with a display that carries the
            // updated value, or the switch stays as it was.
            Switch(
                checked = display.isChecked,
                onCheckedChange = display.onCheckChanged,
                modifier = Modifier.size(20.dp),
                colors = SwitchDefaults.colors(
                    checkedThumbColor = ComposeTokens.lightBackgroundBackground,
                    checkedTrackColor = ComposeTokens.coreRed50,
                    checkedTrackAlpha = 1f,
                    uncheckedThumbColor = ComposeTokens.lightBackgroundBackground,
                    uncheckedTrackColor = ComposeTokens.darkBackgroundBackgroundHover
                )
            )
        }
    }
}

@Composable
fun Header(
    modifier: Modifier = Modifier,
    display: TrackingConsentDisplay
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(spacingMd),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = display.title,
            modifier = Modifier.padding(bottom = spacingSm),
            style = MaterialTheme.typography.h5
        )
        Text(
            text = display.description,
            style = MaterialTheme.typography.body2.merge(
                fontSize = fontSizeSmallBodySecondary
            )
        )
    }
}

@Composable
fun TrackingConsentContent(
    modifier: Modifier = Modifier,
    list: List<ConsentSectionDisplay>
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(spacingLg),
        horizontalAlignment = Alignment.Start
    ) {
        // Sections appear in list order, spacingLg apart. An empty list gives an empty column.
        list.forEach { consentSectionState ->
            ConsentSection(display = consentSectionState)
        }
    }
}

@Composable
fun ReadMoreSection(
    display: TrackingConsentDisplay
) {
    // Underlines the privacy policy label inside the text and tags it so taps on it can be detected
    val annotatedString = buildAnnotatedString {
        append(display.readMoreText)
        // The annotation covers the first occurrence of the label. For example, with readMoreText
        // "Read our Privacy Policy" and label "Privacy Policy", startIndex is 9 and endIndex is 9
        // + 14 = 23, so characters 9 to 22 become the tappable, underlined span.
        val startIndex = display.readMoreText.indexOf(display.privacyPolicyLabel)
        val endIndex = startIndex + display.privacyPolicyLabel.length
        addStringAnnotation(
            tag = "URL",
            annotation = "privacy_policy",
            start = startIndex,
            end = endIndex
        )
        addStyle(
            style = SpanStyle(
                textDecoration = TextDecoration.Underline
            ),
            start = startIndex,
            end = endIndex
        )
    }

    // The click lambda is rebuilt only when the annotated string or the display changes (compared
    // with equals). This keeps it pointing at the current onPrivacyPolicyTap.
    val onClick = remember(annotatedString, display) {
        { offset: Int ->
            if (annotatedString.getStringAnnotations(
                    tag = "URL",
                    start = offset,
                    end = offset
                ).firstOrNull() != null
            ) {
                display.onPrivacyPolicyTap()
            }
        }
    }

    ClickableText(
        text = annotatedString,
        onClick = onClick
    )
}
