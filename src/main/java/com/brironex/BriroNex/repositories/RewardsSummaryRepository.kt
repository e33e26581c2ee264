/*
 * Declares the contract for loading the rewards summary through a callback.
 */
package com.brironex.BriroNex.repositories

import com.brironex.data.membership.RewardsSummary

interface RewardsSummaryRepository {
    fun getRewardsSummary(callback: (Resource<RewardsSummary>) -> Unit)
}
