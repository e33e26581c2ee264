/*
 * Renders a callout as a full-width bottom-sheet body, stacking a gray drag handle, an optional
 * promo image, the title and an optional description in a column spaced 8dp apart. All content
 * comes from the CalloutDisplay passed in.
 */
package com.brironex.ui.compose.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.brironex.BriroNex.R
import com.brironex.ui.compose.components.productDetails.CalloutDisplay
import com.brironex.ui.compose.components.productDetails.CalloutType

/**
 * The caller's modifier comes first, so full width, background and 16dp padding are added after
 * anything the caller supplies.
 */
@Composable
fun CalloutBottomSheetView(
    modifier: Modifier = Modifier,
    display: CalloutDisplay,
) {
    // Alignment.Start applies to every child except the handle, which overrides it to center
    // itself.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.background)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Handle
        Box(
            modifier = Modifier
                .width(60.dp)
                .height(4.dp)
                .background(Color.Gray, RoundedCornerShape(8.dp))
                .align(Alignment.CenterHorizontally)
        )

        // Only PROMO callouts get the image; other types go straight to the title. A null
        // contentDescription means screen readers skip the image.
        if (display.type == CalloutType.PROMO) {
            Image(painter = painterResource(R.drawable.ic_blue_label_large), contentDescription = null)
        }

        Text(
            text = display.title,
            style = MaterialTheme.typography.h6,
            color = MaterialTheme.colors.onBackground
        )

        // When description is null, no Text is emitted, so no extra 8dp gap appears, because
        // spacedBy only spaces children that are present.
        display.description?.let {
            Text(
                text = it,
                style = MaterialTheme.typography.body1,
                color = MaterialTheme.colors.onBackground
            )
        }
    }
}
