/*
 * Renders a pill-shaped button that announces perks earned on a product's price. It fades in and
 * out according to a visibility flag observed from the product details view model. The icon is
 * chosen from the price's currency by getPerksIconRes, and the label fills a string resource with
 * the price's display string. Taps go to the caller's onClickAction, which by default does
 * nothing.
 */
package com.brironex.ui.view

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.livedata.observeAsState

import com.brironex.BriroNex.R
import com.brironex.BriroNex.viewmodel.ProductDetailsViewModel
import com.brironex.data.Price
import com.brironex.designtokens.compose.ComposeTokens

/**
 * Only the exact code "GBP" maps to the pound icon, and any other value, including lower-case
 * "gbp", falls back to the dollar icon.
 */
fun getPerksIconRes(currency: String): Int =
    when (currency) {
        "GBP" -> R.drawable.ic_perks_pound
        else -> R.drawable.ic_perks_dollar
    }

@Composable
fun PerksToastView(
    perks: Price,
    viewModel: ProductDetailsViewModel,
    onClickAction: () -> Unit = {},
) {
    // observeAsState is called without an initial value, so it yields null until the LiveData
    // emits; the toast is therefore visible on first composition.
    val show by viewModel.showPerksToast.observeAsState()
    AnimatedVisibility(
        // Shown until the view model says otherwise
        visible = show ?: true,
        enter = fadeIn(),
        exit = fadeOut(),
    ) {
        // The 33dp height minus 4dp top and bottom padding leaves 25dp, which matches the icon
        // size. A 100dp corner radius is more than half the height, so both ends are fully round.
        Button(
            onClick = onClickAction,
            modifier = Modifier
                .requiredHeight(33.dp)
                .defaultMinSize(1.dp, 33.dp),
            shape = RoundedCornerShape(100.dp),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = ComposeTokens.lightNotificationsToastBackground,
            ),
            contentPadding = PaddingValues(start = 5.dp, top = 4.dp, end = 14.dp, bottom = 4.dp),
        ) {
            Image(
                painter = painterResource(id = getPerksIconRes(perks.currency)),
                contentDescription = "perks currency icon",
                modifier = Modifier
                    .requiredWidth(25.dp)
                    .requiredHeight(25.dp),
            )

            Spacer(modifier = Modifier.width(8.dp))

            // Turning off includeFontPadding drops the platform's extra font padding, so the 12sp
            // line fits inside the 25dp content height.
            Text(
                text = stringResource(id = R.string.perks_pdp_toast, perks.getDisplayString()),
                color = ComposeTokens.darkTextTextPrimary,
                style = TextStyle(
                    fontFamily = FontFamily(
                        Font(R.font.aktivgrotesk_regular),
                    ),
                    fontSize = 12.sp,
                    letterSpacing = 0.sp,
                    platformStyle = PlatformTextStyle(includeFontPadding = false),
                ),
            )
        }
    }
}
