/*
 * Renders the membership hub header as a centered column: the avatar with an optional halo behind
 * it and a badge on it, then the user name, the info columns and an optional dismissible info
 * panel. The header composable takes one MembershipHubHeaderViewDisplay and hands it to each
 * helper, and each helper reads only the fields it draws. Rows are separated by spacingMd gaps
 * from the column's arrangement.
 */
package com.brironex.ui.compose.components.membershipHub

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brironex.designtokens.compose.h5Sm
import com.brironex.designtokens.compose.spacingMd
import com.brironex.designtokens.compose.spacingXs
import com.brironex.ui.compose.components.CapsuleBadgeView
import com.brironex.ui.compose.components.DismissibleInfoView
import com.brironex.ui.compose.components.HaloProgressView
import com.brironex.ui.compose.components.InfoColumnsView
import com.brironex.ui.compose.components.RoundedProfileImageView
import com.brironex.ui.compose.theme.withoutFontPadding

@Composable
fun MembershipHeaderView(modifier: Modifier = Modifier, display: MembershipHubHeaderViewDisplay) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(spacingMd),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        ProfileImageAndHalo(display)
        ProfileText(display)
        InfoColumnsView(Modifier.fillMaxWidth(), display.infoColumns)
        // The spacer is its own child of the column, so it sits between two spacingMd gaps. When
        // no dismissible panel follows, that gap and spacer stay as trailing space at the bottom.
        Spacer(Modifier.height(spacingXs))
        display.dismissibleInfoViewDisplay?.let { DismissibleInfoView(Modifier.fillMaxWidth(), it) }
    }
}

@Composable
fun ProfileImageAndHalo(display: MembershipHubHeaderViewDisplay) {
    // The avatar is bottom-aligned, so the extra 26dp when a halo exists is added above it and
    // leaves room for the halo.
    val haloHeight =
        if (display.haloDisplay == null) 120.dp
        else 146.dp
    Box(modifier = Modifier.height(haloHeight), contentAlignment = Alignment.TopStart) {
        // The halo is drawn first, so it sits beneath the avatar. It is anchored at the top start
        // of the box with a fixed width of 272dp.
        display.haloDisplay?.let { HaloProgressView(Modifier.width(272.dp), it) }
        Box(Modifier.align(Alignment.BottomCenter), contentAlignment = Alignment.TopStart) {
            // Clip comes before clickable, so the click indication is drawn inside the circle
            // rather than the square.
            RoundedProfileImageView(
                Modifier
                    .size(82.dp)
                    .clip(CircleShape)
                    .clickable(onClick = display.onTapAvatar),
                imageUrl = display.profileImageUrl,
                borderColor = display.profileImageBorderColor
            )
            // The badge is drawn after the image, so it overlaps it. It is centered on the
            // avatar's bottom edge and pushed 4dp lower.
            CapsuleBadgeView(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .offset(y = 4.dp),
                display = display.badgeDisplay
            )
        }
    }
}

@Composable
fun ProfileText(display: MembershipHubHeaderViewDisplay) {
    // The explicit 16sp fontSize overrides whatever size the h5Sm style carries.
    Text(
        text = display.userName,
        color = MaterialTheme.colors.primary,
        fontSize = 16.sp,
        style = h5Sm.withoutFontPadding()
    )
}
