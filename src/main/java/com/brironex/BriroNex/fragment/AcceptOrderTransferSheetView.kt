/*
 * Lays out the accept-invite sheet as a centred column: the cropped poster, the title, a primary
 * accept button and a secondary decline button. It holds no state of its own. The caller supplies
 * the display text, the loading flag and both click callbacks, and redraws the sheet by passing
 * new values.
 */
package com.brironex.BriroNex.fragment

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.brironex.ui.compose.components.ActionButton
import com.brironex.ui.compose.components.ActionButtonTheme
import com.brironex.ui.compose.components.WebImage

/** The accept-invite sheet's content: poster, message, accept (spinner while [isAcceptButtonLoading]) and decline. */
@Composable
fun AcceptOrderTransferSheetView(
    display: AcceptOrderTransferSheetDisplay,
    isAcceptButtonLoading: Boolean,
    bottomPadding: Dp,
    onAcceptOrderTransferMetricsUiComponentReported: () -> Unit,
    onDeclineOrderTransferMetricsUiComponentReported: () -> Unit,
) {
    // The caller's bottomPadding goes under the last button, at the bottom of the column.
    Column(Modifier.fillMaxWidth().padding(bottom = bottomPadding), horizontalAlignment = Alignment.CenterHorizontally) {
        // The poster is a 120dp square, cropped to fill and clipped to 8dp rounded corners, with
        // no content description.
        WebImage(display.imageUrl, null, Modifier.padding(top = 24.dp).size(120.dp).clip(RoundedCornerShape(8.dp)), ContentScale.Crop)
        Spacer(Modifier.height(16.dp))
        Text(display.title, style = MaterialTheme.typography.h6, textAlign = TextAlign.Center)
        Spacer(Modifier.height(24.dp))
        // The first callback is the accept button's click handler, and the button shows its
        // loading state from isAcceptButtonLoading.
        ActionButton(display.acceptOptionTitle, Modifier.fillMaxWidth(), isLoading = isAcceptButtonLoading, onClick = onAcceptOrderTransferMetricsUiComponentReported)
        Spacer(Modifier.height(8.dp))
        // Decline is disabled while accept is loading, so a second choice cannot be made while an
        // accept is in progress.
        ActionButton(display.declineOptionTitle, Modifier.fillMaxWidth(), ActionButtonTheme.Secondary, enabled = !isAcceptButtonLoading, onClick = onDeclineOrderTransferMetricsUiComponentReported)
    }
}
