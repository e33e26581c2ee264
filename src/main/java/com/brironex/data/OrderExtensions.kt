package com.brironex.data

/** Only the purchaser paid, so a guest who was assigned tickets has no receipt. */
val Order.canViewReceipt: Boolean get() = !isAssignedCustomer
