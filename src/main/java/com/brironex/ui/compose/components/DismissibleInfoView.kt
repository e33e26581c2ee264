/*
 * Shows a rounded notice row: text taking the remaining width, then a close icon button. The view
 * keeps no visibility state of its own, so whatever handles onDismiss must remove it.
 */
package com.brironex.ui.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.brironex.BriroNex.R
import com.brironex.designtokens.compose.bodySecondaryRegularSmall
import com.brironex.designtokens.compose.borderRadiusLg
import com.brironex.designtokens.compose.spacingMd
import com.brironex.ui.compose.theme.aviosAccountCardBackground

/**
 * onDismiss is a lambda, so two displays with the same text but different lambdas compare unequal.
 */
data class DismissibleInfoViewDisplay(val text: String, val onDismiss: () -> Unit)

/** A notice with a close button that calls the display's onDismiss. */
@Composable
fun DismissibleInfoView(modifier: Modifier = Modifier, display: DismissibleInfoViewDisplay) {
    /**
     * Only start padding is applied; the IconButton's own touch area gives the spacing on the
     * right and vertically.
     */
    Row(
        modifier.background(MaterialTheme.colors.aviosAccountCardBackground, RoundedCornerShape(borderRadiusLg)).padding(start = spacingMd),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) lets long text wrap while the close button keeps its place.
        Text(display.text, Modifier.weight(1f), color = MaterialTheme.colors.primary, style = bodySecondaryRegularSmall)
        IconButton(onClick = display.onDismiss) {
            Icon(Icons.Filled.Close, contentDescription = stringResource(R.string.cross_app_close), tint = MaterialTheme.colors.primary)
        }
    }
}
