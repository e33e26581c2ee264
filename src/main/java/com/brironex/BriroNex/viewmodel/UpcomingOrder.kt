package com.brironex.BriroNex.viewmodel

import com.brironex.data.Order
import com.brironex.data.ProductType
import com.brironex.data.hold.AdmissionType
import java.util.Calendar

/** What the countdown of an upcoming order needs: when it starts and what kind of ticket it is. */
data class UpcomingOrder(
    val id: Int,
    val timestamp: Calendar?,
    val admissionType: AdmissionType?,
    val productType: ProductType?,
) {
    constructor(order: Order) : this(order.id, order.showDateTime, order.admissionType, order.productType)
}
