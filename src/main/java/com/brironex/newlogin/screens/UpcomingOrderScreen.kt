/*
 * Shows an upcoming order during onboarding, or a centered spinner while the order data is still
 * null. UpcomingOrderScreen draws the shared background and system-bar insets, then picks the
 * order view or the loading view and passes its ColumnScope down so those plain functions can use
 * weighted spacers. The order view stacks a title, a card and a continue button. The card layers a
 * blurred copy of the poster under a glass panel whose content is a countdown bar, the poster
 * itself and a line of info strings. The countdown bar's title and its day sections both come from
 * the same optional countdown state.
 */
package com.brironex.newlogin.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import coil.compose.SubcomposeAsyncImage
import com.brironex.BriroNex.R
import com.brironex.BriroNex.helpers.buildUpcomingOrderInfoStrings
import com.brironex.designtokens.compose.borderRadiusXl
import com.brironex.designtokens.compose.fontSizeSmallBodyTertiary
import com.brironex.designtokens.compose.spacingLg
import com.brironex.designtokens.compose.spacingMd
import com.brironex.designtokens.compose.spacingSm
import com.brironex.newlogin.screens.shared.OnboardingBackground
import com.brironex.newlogin.screens.shared.OnboardingTitle
import com.brironex.newlogin.utils.rememberGlassState
import com.brironex.ui.compose.components.ActionButton
import com.brironex.ui.compose.components.AlternatingText
import com.brironex.ui.compose.theme.aktivGrotesk
import com.brironex.ui.view.countdown.CountdownSection
import com.brironex.ui.view.countdown.CountdownSectionType
import com.brironex.ui.view.countdown.CountdownStyle
import com.brironex.ui.view.countdown.CountdownView

/**
 * A null display is the loading state. The background and inset padding stay the same in both
 * branches; only the column content changes.
 */
@Composable
fun UpcomingOrderScreen(
    modifier: Modifier = Modifier,
    display: UpcomingOrderDisplay?,
    onContinue: () -> Unit = {},
) {
    OnboardingBackground(modifier = modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .navigationBarsPadding(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            if (display != null) {
                // `this` is the Column's scope. The callee is not a ColumnScope extension, so it
                // needs the scope passed in to build `weight` modifiers.
                UpcomingOrderView(this, display, onContinue)
            } else {
                UpcomingOrderLoadingView(this)
            }
        }
    }
}

@Composable
fun UpcomingOrderView(
    scope: ColumnScope,
    display: UpcomingOrderDisplay,
    onContinue: () -> Unit,
) {
    OnboardingTitle(
        text = stringResource(R.string.onboarding_upcoming_order_title, display.showName),
        textAlign = TextAlign.Center,
        modifier = Modifier.padding(top = spacingMd + spacingLg),
    )

    // This spacer and the one below it both take weight 1f, so they split the leftover height
    // equally and center the card between the title and the button.
    Spacer(modifier = with(scope) { Modifier.weight(1f) })

    OrderCard(
        display = display,
        modifier = Modifier.padding(horizontal = spacingLg),
    )

    Spacer(modifier = with(scope) { Modifier.weight(1f) })

    ActionButton(
        modifier = Modifier.padding(horizontal = spacingLg),
        text = stringResource(R.string.onboarding_upcoming_order_continue),
        onClick = onContinue,
    )

    // A fixed gap below the button, above the navigation-bar inset.
    Spacer(modifier = Modifier.height(spacingLg))
}

@Composable
fun OrderCard(display: UpcomingOrderDisplay, modifier: Modifier = Modifier) {
    // The glass state is remembered for this card's composition and handed to BoxGlassBackground
    // below.
    val glassState = rememberGlassState()
    
    // The Box's height comes from the glass layer, because matchParentSize on the blurred image
    // does not affect how the Box is measured. Clipping the Box keeps the blur inside the rounded
    // corners.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(borderRadiusXl))
    ) {
        // Layer 1: Blurred poster background
        SubcomposeAsyncImage(
            model = display.posterImageUrl,
            contentDescription = null,
            modifier = Modifier
                .matchParentSize()
                .blur(radiusX = 20.dp, radiusY = 40.dp),
            contentScale = ContentScale.Crop,
            error = {},
            loading = {},
        )
        
        // Layer 2: White glass effect
        BoxGlassBackground(
            modifier = Modifier.fillMaxWidth(),
            state = glassState,
            color = Color.White,
            alpha = 0.05f,
        ) {
            // The card content is drawn inside the glass layer, above the blurred poster.
            OrderCardContent(display = display)
        }
    }
}

/**
 * Returns a single DAY section only when a countdown exists and the show is not today. For
 * example, dayValue 3 gives one section with value 3. A null countdown or a show that is today
 * gives an empty list, so the bar shows only its title.
 */
fun countdownSectionsFor(countdown: UpcomingOrderCountdownState?): List<CountdownSection> {
    if (countdown == null || countdown.isShowToday) return emptyList()
    return listOf(CountdownSection(value = countdown.dayValue, type = CountdownSectionType.DAY))
}

/**
 * The expired text is chosen only when isShowToday is true. A null state falls through to the
 * regular countdown text.
 */
@Composable
fun countdownTitleFor(state: UpcomingOrderCountdownState?): String {
    return stringResource(
        if (state?.isShowToday == true) {
            R.string.onboarding_upcoming_order_countdown_expired
        } else {
            R.string.onboarding_upcoming_order_countdown
        },
    )
}

@Composable
fun OnboardingCountdownBar(
    title: String,
    sections: List<CountdownSection>,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(44.dp),
        horizontalArrangement = Arrangement.spacedBy(spacingSm, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With no sections, CountdownView is skipped. The Row then holds only the title, which
        // spacedBy with CenterHorizontally keeps centered.
        if (sections.isNotEmpty()) {
            CountdownView(
                sections = sections,
                style = CountdownStyle.UPCOMING_ORDERS,
                animated = false,
            )
        }
        Text(
            text = title,
            color = MaterialTheme.colors.onBackground,
            style = TextStyle(
                fontSize = fontSizeSmallBodyTertiary,
                fontFamily = aktivGrotesk,
            ),
        )
    }
}

@Composable
fun OrderCardContent(display: UpcomingOrderDisplay) {
    Column(modifier = Modifier.fillMaxWidth()) {
        // Title and sections read the same countdown. A show today therefore gets the expired
        // title and no day figure, and a null countdown gets the regular title with no figure.
        OnboardingCountdownBar(
            title = countdownTitleFor(display.countdown),
            sections = countdownSectionsFor(display.countdown),
        )

        // This loads the same URL as the blurred background, shown as a square with rounded
        // corners. The fillMaxWidth and aspectRatio modifiers fix the square's size, so a failed
        // load leaves an empty square rather than collapsing the layout.
        SubcomposeAsyncImage(
            model = display.posterImageUrl,
            contentDescription = display.showName,
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f)
                .clip(RoundedCornerShape(borderRadiusXl)),
            contentScale = ContentScale.Crop,
            error = { Spacer(Modifier.fillMaxSize()) },
            loading = {},
        )

        // Builds the info strings with the helper extension on the display. The style below
        // matches the countdown title's font and size.
        val infoStrings = display.buildUpcomingOrderInfoStrings()
        val textStyle = TextStyle(
            fontSize = fontSizeSmallBodyTertiary,
            fontFamily = aktivGrotesk,
        )

        AlternatingText(
            strings = infoStrings,
            style = textStyle,
            color = MaterialTheme.colors.onBackground,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = spacingMd, vertical = spacingSm),
        )
    }
}

/**
 * Uses the same pair of weighted spacers as the order view, so the spinner is centered vertically
 * in the remaining column height.
 */
@Composable
fun UpcomingOrderLoadingView(scope: ColumnScope) {
    Spacer(modifier = with(scope) { Modifier.weight(1f) })
    CircularProgressIndicator(
        color = MaterialTheme.colors.onBackground,
    )
    Spacer(modifier = with(scope) { Modifier.weight(1f) })
}
