/*
 * Holds what the membership hub header shows: the user's name and avatar with its border colour
 * and tap action, a badge, an optional progress halo, a list of info columns and an optional
 * dismissible note.
 */
package com.brironex.ui.compose.components.membershipHub

import androidx.compose.ui.graphics.Color
import com.brironex.ui.compose.components.CapsuleBadgeViewDisplay
import com.brironex.ui.compose.components.DismissibleInfoViewDisplay
import com.brironex.ui.compose.components.HaloProgressViewDisplay
import com.brironex.ui.compose.components.InfoColumnDisplay

data class MembershipHubHeaderViewDisplay(
    val userName: String,
    val profileImageUrl: String?,
    val profileImageBorderColor: Color,
    val onTapAvatar: () -> Unit,
    val badgeDisplay: CapsuleBadgeViewDisplay,
    val haloDisplay: HaloProgressViewDisplay?,
    val infoColumns: List<InfoColumnDisplay>,
    val dismissibleInfoViewDisplay: DismissibleInfoViewDisplay?,
)
