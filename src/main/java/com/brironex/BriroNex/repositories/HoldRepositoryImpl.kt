/*
 * Creates ticket holds. Each method gets an ApiCreateHold from createHold, which first reports
 * Loading; the method then adds its request parameters and sends the request. On success the new
 * hold is stored as HoldManager's current hold before the caller gets Success. On failure the
 * caller gets Error with the server response.
 */
package com.brironex.BriroNex.repositories

import com.brironex.BriroNex.viewmodel.AttractionPriceType
import com.brironex.data.hold.Hold
import com.brironex.data.hold.HoldType
import com.brironex.BriroNex.manager.HoldManager
import com.brironex.server.ServerCallBase
import org.json.JSONArray
import org.json.JSONObject
import com.brironex.server.ServerResponse
import com.brironex.server.api.call.ApiCreateHold
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.ApiHoldParser

class HoldRepositoryImpl : HoldRepository {

    override fun holdRushTickets(showtimeId: Int, quantity: Int, customerId: String?, callback: (Resource<Hold>) -> Unit) {
        createHold(HoldType.RUSH, callback).apply {
            addParam("showtimeId", showtimeId)
            addParam("quantity", quantity)
            addParam("customerId", customerId)
        }.send()
    }

    override fun holdAttractionTickets(showtimeId: Int, customerId: String?, priceTypeQuantities: Map<AttractionPriceType, Int>?, quantity: Int,
                                       releaseExistingHold: Boolean, providerParams: String?, providerId: Int, callback: (Resource<Hold>) -> Unit) {
        // The release is requested before the new hold is sent; this method does not wait for it
        // to finish.
        if (releaseExistingHold) HoldManager.getInstance().hold?.let { HoldManager.getInstance().releaseSeats(it.id) }
        createHold(HoldType.REGULAR, callback).apply {
            addParam("showtimeId", showtimeId)
            addParam("quantity", quantity)
            addParam("customerId", customerId)
            addParam("providerId", providerId)
            addParam("providerParams", providerParams)
            // Price types with quantity 0 or less are dropped, e.g. {A=2, B=0} sends [{"id": A's
            // priceTypeId, "quantity": 2}]. A null map sends no priceTypes, and a map holding only
            // zeros sends an empty array.
            priceTypeQuantities?.let { m -> addParam("priceTypes", JSONArray(m.filterValues { it > 0 }.map { JSONObject().put("id", it.key.priceTypeId).put("quantity", it.value) })) }
        }.send()
    }

    private fun createHold(type: HoldType, callback: (Resource<Hold>) -> Unit): ApiCreateHold {
        callback(Resource.Loading())
        return ApiCreateHold(object : ApiCallback<ApiHoldParser> {
            override fun onSuccess(request: ServerCallBase<*>?, response: ApiHoldParser) {
                // Stored first so screens that read HoldManager on Success see this hold.
                HoldManager.getInstance().hold = response.hold
                callback(Resource.Success(response.hold))
            }

            override fun onFail(request: ServerCallBase<*>?, response: ServerResponse?) {
                callback(Resource.Error(response))
            }
        }, type)
    }
}
