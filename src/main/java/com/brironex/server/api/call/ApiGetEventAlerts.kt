package com.brironex.server.api.call

import com.brironex.BriroNex.utils.ServerUtils
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.ApiEventAlertsParser
import com.brironex.server.core.HttpMethod

/** Event alerts (price drops, closing soon, cast updates ...) of a location for the Alert Hub. */
class ApiGetEventAlerts(
    listener: ApiCallback<ApiEventAlertsParser>?,
    locationId: Int,
    rewardsTierId: Int?,
) : ApiCallBase<ApiEventAlertsParser>(ApiEventAlertsParser::class.java, listener) {
    init {
        addParam("location", locationId)
        addParam("rewardsTierId", rewardsTierId)
    }

    override fun getUrl() = ServerUtils.getApiServerUrl() + "/api/v2/eventAlerts"
    override fun getHttpMethod() = HttpMethod.GET
}
