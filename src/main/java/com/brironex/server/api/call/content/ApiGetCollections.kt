/*
 * Builds a GET request for several collections at once on the content service, sending all their
 * entry ids as one value.
 */
package com.brironex.server.api.call.content

import com.brironex.BriroNex.utils.ServerUtils
import com.brironex.server.api.call.ApiCallBase
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.content.ApiCollectionsParser
import com.brironex.server.core.HttpMethod

/** The collections with the given CMS entry ids. */
class ApiGetCollections(callback: ApiCallback<ApiCollectionsParser>, entryIds: List<String>) :
    ApiCallBase<ApiCollectionsParser>(ApiCollectionsParser::class.java, callback) {
    init {
        // Ids a1 and b2 are joined as a1,b2, in the order of the list.
        addParam("ids", entryIds.joinToString(","))
    }

    override fun getUrl() = ServerUtils.contentServiceUrl + "/api/v3/collections"
    override fun getHttpMethod() = HttpMethod.GET
}
