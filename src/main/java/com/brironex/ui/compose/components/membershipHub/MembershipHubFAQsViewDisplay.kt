/*
 * Carries the membership hub's FAQ section as a MembershipHubSection: a title, expandable entries,
 * a footer text with its tap handler, and a color.
 */
package com.brironex.ui.compose.components.membershipHub

import androidx.compose.ui.graphics.Color
import com.brironex.BriroNex.viewmodel.MembershipHubSection
import com.brironex.ui.compose.components.ExpandingViewDisplay

class MembershipHubFAQsViewDisplay(
    val title: String,
    val displays: List<ExpandingViewDisplay>,
    val footer: String,
    val onTapFooter: () -> Unit,
    val colorStyle: Color
) : MembershipHubSection
