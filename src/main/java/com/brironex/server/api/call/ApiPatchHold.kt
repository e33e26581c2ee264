/*
 * Sends a JSON-bodied PATCH to one hold, identified by holdId in the URL, carrying a voucher code.
 * ApiHoldParser reads the reply.
 */
package com.brironex.server.api.call

import com.brironex.BriroNex.utils.ServerUtils
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.ApiHoldParser
import com.brironex.server.core.ContentType
import com.brironex.server.core.HttpMethod

class ApiPatchHold(private val holdId: Int, voucherCode: String?, callback: ApiCallback<ApiHoldParser>) : ApiCallBase<ApiHoldParser>(ApiHoldParser::class.java, callback) {

    init {
        // voucherCode may be null and is passed to addParam unchanged.
        addParam("voucher", voucherCode)
    }

    override fun getHttpMethod(): HttpMethod = HttpMethod.PATCH
    override fun getContentType(): ContentType = ContentType.APPLICATION_JSON
    override fun getUrl(): String = ServerUtils.getApiServerUrl() + "/api/v2/holds/$holdId"
}
