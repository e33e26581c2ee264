package com.brironex.BriroNex.activity

import com.brironex.data.Customer
import com.brironex.data.Order
import com.brironex.ui.compose.components.RewardsMessageDisplay

/**
 * Values for one order confirmation. Nullable fields may be absent, so users must handle null.
 */
data class OrderConfirmationDetails(
    val order: Order,
    val productName: String,
    val posterUrl: String?,
    val venueName: String?,
    val hideAllocationDate: Boolean,
    val attachmentInfo: AttachmentInfo?,
    val rewardsMessageDisplay: RewardsMessageDisplay?,
    val customer: Customer?)
