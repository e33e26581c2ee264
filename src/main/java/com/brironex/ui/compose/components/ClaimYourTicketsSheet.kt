/*
 * Lays out the body of a sheet inside the caller's Column: a bold title, the description, a
 * full-width button, and a support line in which only the link text is tappable. Every string and
 * both tap actions come from ClaimYourTicketsSheetDisplay.
 */
package com.brironex.ui.compose.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp

/** Tells a user whose tickets were sent to them how to claim them, with a link to support. */
@Composable
fun ColumnScope.ClaimYourTicketsSheet(display: ClaimYourTicketsSheetDisplay) {
    Text(display.title, style = MaterialTheme.typography.h6, fontWeight = FontWeight.Bold)
    Spacer(Modifier.height(8.dp))
    Text(display.description, style = MaterialTheme.typography.body1)
    Spacer(Modifier.height(24.dp))
    // Uses ActionButton's default Primary theme.
    ActionButton(display.gotItButtonText, Modifier.fillMaxWidth(), onClick = display.onTapGotIt)
    Spacer(Modifier.height(16.dp))
    Row {
        // The space between prompt and link is added here; e.g. "Need help?" and "Contact us" read
        // as "Need help? Contact us", with only the second part underlined and clickable.
        Text(display.supportPromptText + " ", style = MaterialTheme.typography.body2)
        Text(
            display.supportLinkText,
            Modifier.clickable(onClick = display.onTapSupportLink),
            style = MaterialTheme.typography.body2,
            textDecoration = TextDecoration.Underline,
        )
    }
}
