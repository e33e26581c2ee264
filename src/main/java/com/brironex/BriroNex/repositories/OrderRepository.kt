package com.brironex.BriroNex.repositories

import com.brironex.data.Order
import kotlinx.coroutines.flow.Flow

interface OrderRepository {
    fun getOrder(orderId: Int, callback: (Resource<Order>) -> Unit)

    /** Emits the customer's orders once loaded; a failed load ends the flow with an exception. */
    fun loadOrders(): Flow<List<Order>>

    fun createOrder(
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
    )
}
