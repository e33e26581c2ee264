/*
 * Fetches one home content entry by its string id with a GET to the content service, and
 * ApiBriroNexHomeParser reads the reply. It adds no parameters or scopes.
 */
package com.brironex.server.api.call.content

import com.brironex.BriroNex.utils.ServerUtils
import com.brironex.server.api.call.ApiCallBase
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.content.ApiBriroNexHomeParser
import com.brironex.server.core.HttpMethod

class ApiGetBriroNexHome(private val id: String, callback: ApiCallback<ApiBriroNexHomeParser>) : ApiCallBase<ApiBriroNexHomeParser>(ApiBriroNexHomeParser::class.java, callback) {

    override fun getHttpMethod(): HttpMethod = HttpMethod.GET
    /**
     * Uses the contentServiceUrl property, not getContentApiServerUrl() as ApiGetRelatedShows
     * does.
     */
    override fun getUrl(): String = ServerUtils.contentServiceUrl + "/api/v3/briroNexHome/$id"
}
