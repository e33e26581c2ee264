/*
 * Fetches the rewards program info in one request. getProgramInfo reports Loading, then sends
 * ApiGetRewardsProgramInfo with an ApiCallback made for that call. That callback turns the parsed
 * programInfo into Success, or passes the server response on as Error.
 */
package com.brironex.BriroNex.repositories

import com.brironex.data.contentful.RewardsProgramInfo
import com.brironex.server.ServerCallBase
import com.brironex.server.ServerResponse
import com.brironex.server.api.call.content.ApiGetRewardsProgramInfo
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.content.ApiRewardsProgramInfoParser

class RewardsProgramInfoRepositoryImpl : RewardsProgramInfoRepository {
    private lateinit var repoCallback: (Resource<RewardsProgramInfo>) -> Unit

    private val programInfoCallback = object : ApiCallback<ApiRewardsProgramInfoParser> {
        override fun onSuccess(base: ServerCallBase<*>?, parsedResponse: ApiRewardsProgramInfoParser) {
            repoCallback(Resource.Success(parsedResponse.programInfo))
        }

        override fun onFail(base: ServerCallBase<*>?, response: ServerResponse?) {
            repoCallback(Resource.Error(response))
        }
    }

    override fun getProgramInfo(callback: (Resource<RewardsProgramInfo>) -> Unit) {
        repoCallback = callback
        // Loading reaches the caller before the request is sent.
        callback(Resource.Loading())
        // Each call builds its own callback around this call's caller, so overlapping calls each
        // get their own result.
        val requestCallback = object : ApiCallback<ApiRewardsProgramInfoParser> {
            override fun onSuccess(base: ServerCallBase<*>?, parsedResponse: ApiRewardsProgramInfoParser) {
                callback(Resource.Success(parsedResponse.programInfo))
            }

            override fun onFail(base: ServerCallBase<*>?, response: ServerResponse?) {
                callback(Resource.Error(response))
            }
        }
        ApiGetRewardsProgramInfo(callback = requestCallback).send()
    }
}
