/*
 * Renders a price either as the free label alone or as "From" followed by the rounded price. The
 * text and price styles come from a FromPriceLabelStyle.
 */
package com.brironex.ui.compose.components

import androidx.compose.foundation.layout.Row
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import com.brironex.BriroNex.R
import com.brironex.data.Price
import com.brironex.designtokens.compose.bodySecondaryRegularSmall
import com.brironex.designtokens.compose.h5Sm

/**
 * Medium is the only style; it pairs the small secondary body style for the prefix with h5Sm for
 * the price.
 */
enum class FromPriceLabelStyle(val prefixStyle: TextStyle, val priceStyle: TextStyle) {
    Medium(bodySecondaryRegularSmall, h5Sm)
}

/** "From" and the rounded price; a free ticket shows the free label. */
@Composable
fun FromPriceLabel(modifier: Modifier = Modifier, style: FromPriceLabelStyle, price: Price, textColor: Color, strikeThroughColor: Color) {
    // Bottom alignment lines the smaller prefix up with the foot of the larger price.
    Row(modifier, verticalAlignment = Alignment.Bottom) {
        // Only a value of exactly 0 counts as free; e.g. 0.004 shows "From" followed by its
        // displayRounded text.
        if (price.value == 0f) {
            Text(stringResource(R.string.cross_app_free), style = style.priceStyle, color = textColor)
        } else {
            Text(stringResource(R.string.cross_app_from) + " ", style = style.prefixStyle, color = textColor)
            Text(price.displayRounded, style = style.priceStyle, color = textColor)
        }
    }
}
