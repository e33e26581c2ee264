package com.brironex.ui.compose.components.alerthub

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brironex.BriroNex.R
import com.brironex.designtokens.compose.bodySecondaryBoldSmall
import com.brironex.ui.compose.theme.aktivGrotesk
import com.brironex.ui.compose.theme.alertHubPrimaryText
import com.brironex.ui.compose.theme.alertHubUnreadDot
import com.brironex.ui.compose.theme.withoutFontPadding

/**
 * Top navigation bar for the Home screen: tappable location label on the left,
 * alert-hub bell on the right (with an optional "New" callout badge).
 */
@Composable
fun HomeAlertHubNavBar(
    display: HomeAlertHubNavBarDisplay,
    modifier: Modifier = Modifier,
    onLocationClick: () -> Unit,
    onBellClick: () -> Unit,
) {
    // SpaceBetween pins the location label to the start and the badge-and-bell group to the end.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                start = HorizontalPadding,
                top = TopPadding,
                // The bell brings its own touch padding, so it is taken off the end
                // padding to keep the bell glyph near the horizontal padding line.
                end = HorizontalPadding - bellTouchPadding + 2.dp,
                bottom = BottomPadding,
            ),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        LocationLabel(label = display.cityLabel, onClick = onLocationClick)
        // The "New" callout badge sits immediately to the left of the bell.
        Row(verticalAlignment = Alignment.CenterVertically) {
            // When this is false the badge is not composed at all, and the bell sits alone at the
            // end.
            if (display.bell.showNewPill) {
                // offset only moves where the badge is drawn, not its measured size. The bell
                // keeps its place in the row, and the badge is drawn 10 dp into the bell's area.
                NewCalloutBadge(
                    modifier = Modifier.offset(x = NewBadgePullIntoBell),
                )
            }
            HomeAlertHubBell(
                display = display.bell,
                onTap = onBellClick,
            )
        }
    }
}

/**
 * Pill with a right-pointing triangular tail. The end padding includes
 * [CalloutTailWidth] so the text stays clear of the tail.
 */
@Composable
private fun NewCalloutBadge(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .testTag("HomeNavigationBar.AlertHub.NewBadge")
            .clip(CalloutBadgeShape)
            .background(MaterialTheme.colors.alertHubUnreadDot)
            .padding(
                start = NewBadgeHorizontalPadding,
                top = NewBadgeVerticalPadding,
                end = NewBadgeHorizontalPadding + CalloutTailWidth,
                bottom = NewBadgeVerticalPadding,
            ),
        contentAlignment = Alignment.TopStart,
    ) {
        Text(
            text = stringResource(R.string.alert_hub_bell_new_pill),
            color = MaterialTheme.colors.alertHubPrimaryText,
            style = NewBadgeTextStyle,
        )
    }
}

@Composable
private fun LocationLabel(label: String, onClick: () -> Unit) {
    // The click covers the whole row, so the pin, the gap and the label form one tap target.
    Row(
        modifier = Modifier.clickable(onClick = onClick),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_filter_location_pin),
            contentDescription = stringResource(R.string.alert_hub_change_location_content_description),
            modifier = Modifier.size(IconSize),
            tint = MaterialTheme.colors.alertHubPrimaryText,
        )
        Spacer(Modifier.width(LocationIconTextSpacing))
        Text(
            text = label,
            color = MaterialTheme.colors.alertHubPrimaryText,
            style = bodySecondaryBoldSmall,
        )
    }
}

private val HorizontalPadding = 20.dp
private val TopPadding = 8.dp
private val BottomPadding = 0.dp

// Size of the location pin icon.
private val IconSize = 24.dp

// Gap between the location pin and the city label.
private val LocationIconTextSpacing = 6.dp

// Callout-badge geometry:
// - CalloutTailWidth — horizontal extent of the tail; also added to the text's end inset.
// - CalloutTailHeight — vertical extent of the tail triangle.
// - CalloutCornerRadius — corner radius of the pill body.
// - NewBadgeHorizontalPadding / NewBadgeVerticalPadding — insets around the text.
private val CalloutTailWidth = 5.dp
private val CalloutTailHeight = 8.dp
private val CalloutCornerRadius = 6.dp
private val NewBadgeHorizontalPadding = 6.dp
private val NewBadgeVerticalPadding = 3.dp

// Shifts the badge toward the bell so the tail points at it.
private val NewBadgePullIntoBell = 10.dp

/**
 * Rounded pill body with a right-pointing triangular tail whose apex sits on the
 * right edge, vertically centered.
 */
private val CalloutBadgeShape = object : Shape {
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        // These are converted on every call, so the outline follows whatever density it is given.
        val tailW = with(density) { CalloutTailWidth.toPx() }
        val tailH = with(density) { CalloutTailHeight.toPx() }
        val cornerR = with(density) { CalloutCornerRadius.toPx() }
        // The pill body stops short of the right edge by the tail width, and the tail fills that
        // strip. At density 2 a 40 px wide badge gives tailW = 10 px and bodyRight = 30 px.
        val bodyRight = size.width - tailW
        val centerY = size.height / 2f

        val path = Path().apply {
            addRoundRect(
                RoundRect(
                    left = 0f,
                    top = 0f,
                    right = bodyRight,
                    bottom = size.height,
                    cornerRadius = CornerRadius(cornerR, cornerR),
                ),
            )
            // The tail's base starts 0.5 px inside the body so the two shapes overlap.
            moveTo(bodyRight - 0.5f, centerY - tailH / 2f)
            // The tail's apex sits on the badge's right edge at mid-height. Its base spans
            // CalloutTailHeight, so it runs from centerY - 4 dp to centerY + 4 dp.
            lineTo(size.width, centerY)
            lineTo(bodyRight - 0.5f, centerY + tailH / 2f)
            close()
        }
        // A generic outline is needed because the path joins a rounded rectangle and a triangle.
        // clip cuts the background to this path.
        return Outline.Generic(path)
    }
}

/** 12 sp Aktiv Grotesk at normal weight, without font padding. */
private val NewBadgeTextStyle = TextStyle(
    fontSize = 12.sp,
    fontWeight = FontWeight.Normal,
    fontFamily = aktivGrotesk,
).withoutFontPadding()
