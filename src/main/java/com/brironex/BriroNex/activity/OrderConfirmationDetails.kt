/*
 * Holds, in one value, what an order confirmation view shows: the order, show and theater text, a
 * single-ticket flag, attachment info, an unlock message and a customer that may be absent.
 */
package com.brironex.BriroNex.activity

import com.brironex.data.Customer
import com.brironex.data.Order
import com.brironex.ui.compose.components.RewardsMessageDisplay

data class OrderConfirmationDetails(
    val order: Order,
    val showName: String,
    val showImageUrl: String?,
    val theaterName: String?,
    val isSingleTicket: Boolean,
    val attachmentInfo: AttachmentInfo?,
    val showUnlockDisplay: RewardsMessageDisplay?,
    val customer: Customer?)
