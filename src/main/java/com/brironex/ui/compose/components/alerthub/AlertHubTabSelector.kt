package com.brironex.ui.compose.components.alerthub

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brironex.BriroNex.R
import com.brironex.ui.compose.theme.aktivGrotesk
import com.brironex.ui.compose.theme.alertHubHelperText
import com.brironex.ui.compose.theme.alertHubPrimaryText
import com.brironex.ui.compose.theme.alertHubTabDivider
import kotlin.math.abs

/**
 * Custom segmented "For You / Discover" selector for the Alert Hub.
 *
 * The active-state indicator is one continuous dark pill that:
 *
 *  - smoothly pans across (rather than snapping), keeping its [IndicatorWidth] width throughout;
 *  - is centred under the newly selected tab on click.
 *
 * On click, the label visually flips weight/colour immediately (no animation).
 *
 * @param tab The currently selected top-level tab.
 * @param onTabSelected Callback fired when the user taps a tab.
 * @param modifier Optional modifier applied to the outer Column.
 */
@Composable
fun AlertHubTabSelector(
    tab: AlertHubTab,
    onTabSelected: (AlertHubTab) -> Unit,
    modifier: Modifier = Modifier,
) {
    val density = LocalDensity.current

    // Cached root coordinates so onGloballyPositioned children can convert their own position
    // into the column's coordinate space.
    val rootCoords = remember { mutableStateOf<LayoutCoordinates?>(null) }

    // Each tab label reports its centre x (in the root's coordinate space) here, so the
    // indicator can animate to `tabCentre - IndicatorWidth / 2`. 0 means "not measured yet".
    val forYouCenterX = remember { mutableStateOf(0f) }
    val discoverCenterX = remember { mutableStateOf(0f) }
    // Both labels sit inside a 20dp horizontal row padding, so a measured centre is always above 0
    // and the 0 sentinel cannot be mistaken for a real position.
    val centersReady = forYouCenterX.value > 0f && discoverCenterX.value > 0f

    // On click, the indicator is centred under the newly selected label.
    val targetCenterPx = when (tab) {
        // A new tab only changes the target. animateDpAsState then pans from wherever the pill
        // currently is.
        AlertHubTab.ForYou -> forYouCenterX.value
        AlertHubTab.Discover -> discoverCenterX.value
    }
    // Convert the width to px so the offset is computed in the same units as the reported centres.
    val widthPx = with(density) { IndicatorWidth.toPx() }
    // Until the labels report, targetCenterPx is 0 and the offset is minus half the pill width
    // (-29.5dp). The pill then sits half off the left edge while alpha is 0.
    val targetOffsetDp = with(density) { (targetCenterPx - widthPx / 2f).toDp() }

    // When the first centres arrive, the target jumps from that off-screen offset, so the pill
    // pans in while it fades in. Both run on the same 200ms tween.
    val indicatorX by animateDpAsState(
        targetValue = targetOffsetDp,
        animationSpec = tween(durationMillis = 200, easing = FastOutSlowInEasing),
        label = "alertHubTabIndicatorX",
    )
    // Fade the whole indicator out/in only on the initial measure. No animation on tab switch.
    val indicatorAlpha by animateFloatAsState(
        targetValue = if (centersReady) 1f else 0f,
        animationSpec = tween(durationMillis = 200, easing = FastOutSlowInEasing),
        label = "alertHubTabIndicatorAlpha",
    )

    // Until this Column is first positioned, rootCoords is null and the labels skip reporting.
    // Storing it in state recomposes TabsRow with the coordinates once they exist.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .onGloballyPositioned { rootCoords.value = it },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        TabsRow(
            tab = tab,
            rootCoords = rootCoords.value,
            onForYouCenterPx = { forYouCenterX.value = it },
            onDiscoverCenterPx = { discoverCenterX.value = it },
            onTabSelected = onTabSelected,
        )
        TabIndicatorBar(
            offsetX = indicatorX,
            alpha = indicatorAlpha,
        )
    }
}

@Composable
private fun TabIndicatorBar(
    offsetX: Dp,
    alpha: Float,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(IndicatorHeight),
        contentAlignment = Alignment.TopStart,
    ) {
        // Faint baseline divider, painted under the indicator.
        Box(
            modifier = Modifier
                .align(Alignment.Center)
                .fillMaxWidth()
                .height(DividerHeight)
                .background(MaterialTheme.colors.alertHubTabDivider),
        )
        // The active-state pill. Width is constant; only the horizontal offset animates.
        Box(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .absoluteOffset(x = offsetX, y = 0.dp)
                .alpha(alpha)
                .width(IndicatorWidth)
                .height(IndicatorHeight)
                .clip(RoundedCornerShape(IndicatorPillCornerRadius))
                .background(MaterialTheme.colors.alertHubPrimaryText),
        )
    }
}

@Composable
private fun TabsRow(
    tab: AlertHubTab,
    rootCoords: LayoutCoordinates?,
    onForYouCenterPx: (Float) -> Unit,
    onDiscoverCenterPx: (Float) -> Unit,
    onTabSelected: (AlertHubTab) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = TabHorizontalPadding),
        horizontalArrangement = Arrangement.spacedBy(TabSpacing),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        TabLabel(
            text = stringResource(R.string.alert_hub_tab_for_you),
            isSelected = tab == AlertHubTab.ForYou,
            rootCoords = rootCoords,
            onCenterPx = onForYouCenterPx,
            onClick = { onTabSelected(AlertHubTab.ForYou) },
            modifier = Modifier.testTag("alertHub.tab.forYou"),
        )
        TabLabel(
            text = stringResource(R.string.alert_hub_tab_discover),
            isSelected = tab == AlertHubTab.Discover,
            rootCoords = rootCoords,
            onCenterPx = onDiscoverCenterPx,
            onClick = { onTabSelected(AlertHubTab.Discover) },
            modifier = Modifier.testTag("alertHub.tab.discover"),
        )
    }
}

@Composable
private fun TabLabel(
    text: String,
    isSelected: Boolean,
    rootCoords: LayoutCoordinates?,
    onCenterPx: (Float) -> Unit,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // No indication is passed to clickable, so the click never shows a ripple.
    val interactionSource = remember { MutableInteractionSource() }
    // NaN marks "nothing reported yet". The isNaN check is needed because abs(x - NaN) >= 0.5f is
    // always false, so without it the first centre would never be pushed.
    val lastReportedCenter = remember { mutableStateOf(Float.NaN) }

    // The min height gives each label a 48dp touch target. The click is on the Box, so the whole
    // target responds, not just the glyphs.
    Box(
        modifier = modifier
            .heightIn(min = TabMinTouchTarget)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick,
            )
            .semantics(mergeDescendants = false) {
                // The tab role and selected flag let accessibility services announce which tab is
                // active.
                role = Role.Tab
                selected = isSelected
            },
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = text,
            modifier = Modifier
                .wrapContentHeight()
                // Report the label's centre x in root coordinates whenever it changes. Light
                // diff guard so we only push to the parent's mutable state when the centre
                // moves by at least half a pixel.
                .onGloballyPositioned { coords ->
                    val root = rootCoords ?: return@onGloballyPositioned
                    // Detached coordinates cannot be mapped into the root's space, so the report
                    // waits for a later layout pass.
                    if (!root.isAttached || !coords.isAttached) return@onGloballyPositioned
                    val offsetInRoot = root.localPositionOf(coords, Offset.Zero)
                    // The label's left edge in root space plus half its width. For example, a left
                    // edge of 40px and a width of 100px give 90px.
                    val centerX = offsetInRoot.x + coords.size.width / 2f
                    // Only changes of half a pixel or more are pushed, e.g. 80.2 to 80.6 is
                    // dropped. This avoids rewriting parent state, and recomposing, on every
                    // layout pass for sub-pixel jitter.
                    if (lastReportedCenter.value.isNaN() ||
                        abs(centerX - lastReportedCenter.value) >= 0.5f
                    ) {
                        lastReportedCenter.value = centerX
                        onCenterPx(centerX)
                    }
                },
            color = if (isSelected) {
                MaterialTheme.colors.alertHubPrimaryText
            } else {
                MaterialTheme.colors.alertHubHelperText
            },
            fontSize = LabelFontSize,
            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
            fontFamily = aktivGrotesk,
        )
    }
}

// Indicator geometry.
private val IndicatorWidth: Dp = 59.dp
/**
 * The pill is as tall as the bar, so it covers the centred 2dp divider with 1dp to spare above and
 * below.
 */
private val IndicatorHeight: Dp = 4.dp
private val DividerHeight: Dp = 2.dp

// Tab row geometry.
private val TabHorizontalPadding: Dp = 20.dp
private val TabSpacing: Dp = 48.dp
private val TabMinTouchTarget: Dp = 48.dp

// Typography.
private val LabelFontSize = 16.sp

// Indicator pill corner radius needs to be large enough to render as a capsule at 4dp tall.
private val IndicatorPillCornerRadius: Dp = 50.dp
