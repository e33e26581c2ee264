/*
 * Builds the Avios card text for an order confirmation, pulling every string from the injected
 * StringResolver. The title shows the order's Avios points when there are any, and the subtitle
 * says whether the customer's Avios link is active.
 */
package com.brironex.BriroNex.activity

import com.brironex.BriroNex.R
import com.brironex.BriroNex.interfaces.StringResolver
import com.brironex.BriroNex.repositories.AviosHelper
import com.brironex.data.Customer
import com.brironex.data.ExternalLoyaltyProgramType
import com.brironex.data.Order
import com.brironex.ui.compose.components.AviosOrderCardDisplay

class OrderConfirmationAviosConfigurator(
    private val stringResolver: StringResolver
) {
    fun getAviosDisplay(order: Order, customer: Customer?): AviosOrderCardDisplay {
        // Only the amount of the first AVIOS entry is used. With no such entry the count falls
        // back to 0, so the card gets the no-points title, as it also does for any amount of zero
        // or below.
        val points = order.externalLoyaltyProgramPoints
            .firstOrNull({ it.type == ExternalLoyaltyProgramType.AVIOS })?.amount ?: 0

        val title =  if (points > 0) {
            stringResolver.getString(R.string.avios_order_confirmation_card_title_with_points, points)
        } else {
            stringResolver.getString(R.string.avios_order_confirmation_card_title_no_points)
        }
        val connectedStatus = if (AviosHelper.isAviosLinkActive(customer)) {
            stringResolver.getString(R.string.avios_order_confirmation_card_status_connected)
        } else {
            stringResolver.getString(R.string.avios_order_confirmation_card_status_disconnected)
        }
        return AviosOrderCardDisplay(
            title = title,
            subtitle = connectedStatus,
        )
    }
}
