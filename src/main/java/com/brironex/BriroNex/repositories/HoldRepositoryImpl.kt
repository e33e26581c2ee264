package com.brironex.BriroNex.repositories

import com.brironex.data.hold.Hold
import com.brironex.data.hold.HoldType
import com.brironex.server.ServerCallBase
import com.brironex.server.ServerResponse
import com.brironex.server.api.call.ApiCreateHold
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.ApiHoldParser

class HoldRepositoryImpl : HoldRepository {

    override fun holdRushTickets(showtimeId: Int, quantity: Int, customerId: String?, callback: (Resource<Hold>) -> Unit) {
        callback(Resource.Loading())
        ApiCreateHold(object : ApiCallback<ApiHoldParser> {
            override fun onSuccess(request: ServerCallBase<*>?, response: ApiHoldParser) {
                callback(Resource.Success(response.hold))
            }

            override fun onFail(request: ServerCallBase<*>?, response: ServerResponse?) {
                callback(Resource.Error(response))
            }
        }, HoldType.RUSH).apply {
            addParam("showtimeId", showtimeId)
            addParam("quantity", quantity)
            addParam("customerId", customerId)
        }.send()
    }
}
