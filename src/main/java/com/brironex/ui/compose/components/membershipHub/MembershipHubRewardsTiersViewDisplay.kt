/*
 * Wraps the rewards tier list so it can serve as a membership hub section.
 */
package com.brironex.ui.compose.components.membershipHub

import com.brironex.BriroNex.viewmodel.MembershipHubSection

data class MembershipHubRewardsTiersViewDisplay(val rewardsTiersList: List<RewardsTierDisplay>) : MembershipHubSection
