/*
 * Fetches the rewards program info, reporting through callback as Resource states.
 */
package com.brironex.BriroNex.repositories

import com.brironex.data.contentful.RewardsProgramInfo

interface RewardsProgramInfoRepository {
    fun getProgramInfo(callback: (Resource<RewardsProgramInfo>) -> Unit)
}
