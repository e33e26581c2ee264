/*
 * Builds a GET request with no parameters for the rewards program info on the content service. It
 * derives from ServerCallBase rather than ApiCallBase, and it also holds the callback in a private
 * property of its own.
 */
package com.brironex.server.api.call.content

import com.brironex.BriroNex.utils.ServerUtils
import com.brironex.server.ServerCallBase
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.content.ApiRewardsProgramInfoParser
import com.brironex.server.core.HttpMethod

class ApiGetRewardsProgramInfo(
    // Kept until the call answers: the base holds it weakly.
    private val callback: ApiCallback<ApiRewardsProgramInfoParser>,
) : ServerCallBase<ApiRewardsProgramInfoParser>(ApiRewardsProgramInfoParser::class.java, callback) {

    override fun getHttpMethod(): HttpMethod = HttpMethod.GET

    override fun getUrl(): String = "${ServerUtils.contentServiceUrl}/api/v3/rewardsProgramInfo"
}
