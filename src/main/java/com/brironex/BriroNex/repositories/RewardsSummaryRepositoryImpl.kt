/*
 * Loads the rewards summary over the API, sending Loading first, then Success with the parsed
 * summary or Error with the server response. The callback is kept in a shared field that the API
 * callback object reads. Each call therefore replaces where earlier pending results are delivered.
 */
package com.brironex.BriroNex.repositories

import com.brironex.data.membership.RewardsSummary
import com.brironex.server.ServerCallBase
import com.brironex.server.ServerResponse
import com.brironex.server.api.call.ApiGetRewardsSummary
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.ApiRewardsSummaryParser

class RewardsSummaryRepositoryImpl : RewardsSummaryRepository {

    private lateinit var repoCallback: (Resource<RewardsSummary>) -> Unit

    private val rewardsSummaryCallback = object : ApiCallback<ApiRewardsSummaryParser> {
        override fun onSuccess(base: ServerCallBase<*>?, parsedResponse: ApiRewardsSummaryParser) {
            repoCallback(Resource.Success(parsedResponse.rewardsSummary))
        }

        override fun onFail(base: ServerCallBase<*>?, response: ServerResponse?) {
            repoCallback(Resource.Error(response))
        }
    }

    override fun getRewardsSummary(callback: (Resource<RewardsSummary>) -> Unit) {
        repoCallback = callback
        // Loading is delivered synchronously, before the request is sent.
        repoCallback(Resource.Loading())
        ApiGetRewardsSummary(
            callback = rewardsSummaryCallback
        ).send()
    }
}
