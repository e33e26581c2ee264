/*
 * Order requests come in two styles. getOrder and createOrder report Loading and then Success or
 * Error through a callback, while loadOrders wraps ApiGetOrders in a callbackFlow. A created order
 * is added to OrdersManager, and the order lists are reloaded, before the caller hears of it.
 */
package com.brironex.BriroNex.repositories

import com.brironex.BriroNex.manager.OrdersManager
import com.brironex.data.Order
import com.brironex.server.ServerCallBase
import com.brironex.server.ServerResponse
import com.brironex.server.api.call.ApiCreateOrder
import com.brironex.server.api.call.ApiGetOrder
import com.brironex.server.api.call.ApiGetOrders
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.ApiOrderParser
import com.brironex.server.api.response.parser.ApiOrdersParser
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class OrderRepositoryImpl : OrderRepository {

    override fun getOrder(orderId: Int, callback: (Resource<Order>) -> Unit) {
        callback(Resource.Loading())
        ApiGetOrder(orderId, object : ApiCallback<ApiOrderParser> {
            override fun onSuccess(request: ServerCallBase<*>?, response: ApiOrderParser) {
                callback(Resource.Success(response.order))
            }

            override fun onFail(request: ServerCallBase<*>?, response: ServerResponse?) {
                callback(Resource.Error(response))
            }
        }).send()
    }

    /**
     * The flow is cold: each collector runs this block and sends its own request.
     */
    override fun loadOrders(): Flow<List<Order>> = callbackFlow {
        val call = ApiGetOrders(object : ApiCallback<ApiOrdersParser> {
            override fun onSuccess(request: ServerCallBase<*>?, response: ApiOrdersParser) {
                // The channel stays open after this emission until the collector stops or a
                // failure closes it.
                trySend(response.orders)
            }

            override fun onFail(request: ServerCallBase<*>?, response: ServerResponse?) {
                // The collector gets this exception. With a 500 response the message is "Orders
                // not loaded: 500"; with no response it ends in null.
                close(Exception("Orders not loaded: " + response?.responseCode))
            }
        })
        call.send()
        // Suspends until the channel closes; a cancelled collector cancels the request in flight.
        awaitClose { call.cancel() }
    }

    override fun createOrder(
        holdId: Int,
        email: String,
        phone: String?,
        name: String,
        deviceData: String?,
        customerId: String?,
        postalCode: String?,
        voucherCode: String?,
        credits: Float?,
        cvv: String?,
        impactRadiusParameter: String?,
        paymentNonce: String?,
        upgradedNonce: String?,
        callback: (Resource<OrderResponse>) -> Unit
    ) {
        callback(Resource.Loading())
        // Arguments follow ApiCreateOrder's own order, not this method's. voucherCode and credits
        // come before customerId, and postalCode comes after impactRadiusParameter.
        ApiCreateOrder(object : ApiCallback<ApiOrderParser> {
            override fun onSuccess(request: ServerCallBase<*>?, response: ApiOrderParser) {
                // Kept and the lists reloaded, as OrdersManager's own createOrder does: the confirmation reads it from there.
                OrdersManager.getInstance().addOrUpdateOrder(response.order)
                OrdersManager.getInstance().loadOrdersAndLotteryEntries()
                // isFirstOrder comes from the response alongside the order.
                callback(Resource.Success(OrderResponse(response.order, response.isFirstOrder)))
            }

            override fun onFail(request: ServerCallBase<*>?, response: ServerResponse?) {
                callback(Resource.Error(response))
            }
        }, holdId, email, phone, name, voucherCode, credits, customerId, cvv, impactRadiusParameter,
            postalCode, paymentNonce, deviceData, upgradedNonce).send()
    }
}
