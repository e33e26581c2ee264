/*
 * Defines a GET request for one discover entry, addressed by id under the content service URL. It
 * hands the parser class and the callback to ServerCallBase, which runs the call.
 */
package com.brironex.server.api.call.content

import com.brironex.BriroNex.utils.ServerUtils
import com.brironex.server.ServerCallBase
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.content.ApiBriroNexDiscoverParser
import com.brironex.server.core.HttpMethod

class ApiGetBriroNexDiscover(
    private val id: String,
    // Kept until the call answers: the base holds it weakly.
    private val callback: ApiCallback<ApiBriroNexDiscoverParser>,
) : ServerCallBase<ApiBriroNexDiscoverParser>(ApiBriroNexDiscoverParser::class.java, callback) {

    override fun getHttpMethod(): HttpMethod = HttpMethod.GET

    /**
     * The id goes into the path as given; the caller supplies a usable path segment.
     */
    override fun getUrl(): String = "${ServerUtils.contentServiceUrl}/api/v3/briroNexDiscover/$id"
}
