/*
 * Shows, in one bordered card, how many tickets and extras are left to redeem. RedemptionCountCard
 * lays out up to two sections and passes each RedemptionCount to RedemptionRow, which puts the
 * label beside a RemainingPill. The pill asks fillStateFor for a RedemptionFillState and takes its
 * background color, text color and wording from that state.
 */
package com.brironex.ui.compose.components.orderConfirmation

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brironex.BriroNex.R
import com.brironex.BriroNex.extensions.RedemptionCount
import com.brironex.designtokens.compose.borderRadiusLg
import com.brironex.ui.compose.theme.borderSubtle

/**
 * Nothing remaining means fully scanned; everything remaining means not scanned yet.
 */
fun fillStateFor(count: RedemptionCount): RedemptionFillState = when {
    // This is checked before the total comparison, so an entry with total 0 and remaining 0 counts
    // as FullyScanned rather than NotScanned.
    count.remaining == 0 -> RedemptionFillState.FullyScanned
    // For example, 3 remaining of 3 gives NotScanned, while 1 remaining of 3 falls through to
    // PartiallyScanned.
    count.remaining == count.total -> RedemptionFillState.NotScanned
    else -> RedemptionFillState.PartiallyScanned
}

/**
 * Renders up to two sections (tickets / extras) inside a single bordered card. Each row:
 * label on the left, remaining-count pill on the right, colored by [RedemptionFillState].
 */
@Composable
fun RedemptionCountCard(
    display: RedemptionCountCardDisplay,
    modifier: Modifier = Modifier,
) {
    // Padding comes last in the chain, so the 16dp inset sits inside the clipped, bordered and
    // filled area instead of outside it.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(borderRadiusLg))
            .border(1.dp, MaterialTheme.colors.borderSubtle, RoundedCornerShape(borderRadiusLg))
            .background(MaterialTheme.colors.surface)
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // When the ticket list is empty, its header, spacer and rows are all skipped.
        if (display.tickets.isNotEmpty()) {
            SectionHeader(text = stringResource(R.string.order_confirmation_redemption_tickets_header))
            Spacer(modifier = Modifier.height(8.dp))
            display.tickets.forEach { RedemptionRow(count = it) }
        }
        // Extras is read into a local value so that the null check below smart-casts it for the
        // forEach.
        val extras = display.extras
        if (!extras.isNullOrEmpty()) {
            // The divider with 12dp gaps on each side separates the extras block from whatever is
            // drawn above it.
            Spacer(modifier = Modifier.height(12.dp))
            Divider(color = MaterialTheme.colors.borderSubtle)
            Spacer(modifier = Modifier.height(12.dp))
            SectionHeader(text = stringResource(R.string.order_confirmation_redemption_extras_header))
            SectionSubtitle(text = stringResource(R.string.order_confirmation_redemption_extras_subtitle))
            Spacer(modifier = Modifier.height(8.dp))
            extras.forEach { RedemptionRow(count = it) }
        }
    }
}

@Composable
fun SectionHeader(text: String, modifier: Modifier = Modifier) {
    Text(
        text = text,
        modifier = modifier,
        color = MaterialTheme.colors.onSurface,
        fontSize = 16.sp,
        fontWeight = FontWeight.SemiBold,
    )
}

@Composable
fun SectionSubtitle(text: String, modifier: Modifier = Modifier) {
    // The onSurface color at 60% alpha mutes the subtitle against the section header.
    Text(
        text = text,
        modifier = modifier,
        color = MaterialTheme.colors.onSurface.copy(alpha = 0.6f),
        fontSize = 12.sp,
    )
}

@Composable
fun RedemptionRow(count: RedemptionCount, modifier: Modifier = Modifier) {
    // SpaceBetween pins the label to the left edge and the pill to the right edge of the
    // full-width row.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = count.label,
            color = MaterialTheme.colors.onSurface,
            fontSize = 14.sp,
        )
        RemainingPill(count = count)
    }
}

@Composable
fun RemainingPill(count: RedemptionCount) {
    val state = fillStateFor(count)
    // FullyScanned uses a separate zero string with no numbers, and every other state formats
    // remaining then total, e.g. 1 and 3.
    val pillText = if (state == RedemptionFillState.FullyScanned) {
        stringResource(R.string.order_confirmation_redemption_count_zero)
    } else {
        stringResource(R.string.order_confirmation_redemption_count_remaining, count.remaining, count.total)
    }
    // The clip comes before the background, so the state color fills only the 12dp rounded shape,
    // and the padding comes after it, so the text sits inside the colored area.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(12.dp))
            .background(state.pillBackground)
            .padding(horizontal = 10.dp, vertical = 4.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Text(
            text = pillText,
            color = state.pillText,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}
