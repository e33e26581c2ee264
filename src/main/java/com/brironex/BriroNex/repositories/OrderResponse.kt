package com.brironex.BriroNex.repositories

import com.brironex.data.Order

/** A created order and whether it is the customer's first. */
data class OrderResponse(val order: Order, val isFirstOrder: Boolean)
