/*
 * Bundles a customer, their rewards summary and nullable rewards program info into one value.
 */
package com.brironex.BriroNex.viewmodel

import com.brironex.data.Customer
import com.brironex.data.contentful.RewardsProgramInfo
import com.brironex.data.membership.RewardsSummary

data class MembershipHubContent(
    val customer: Customer,
    val rewardsSummary: RewardsSummary,
    val rewardsProgramInfo: RewardsProgramInfo?
)
