/*
 * Segment middleware that adds a fixed set of retailer and point-of-sale properties to each event
 * payload through SegmentUtils before passing it down the chain.
 */
package com.brironex.BriroNex.analytics.middleware

import com.segment.analytics.Middleware
import com.brironex.BriroNex.utils.SegmentUtils
import com.brironex.data.propertiesOf

class AnalyticsCommonMiddleware : Middleware {
    /**
     * Built once per middleware instance and reused for every event, so all events carry the same
     * retailer values.
     */
    private val commonProperties = propertiesOf(
        "point_of_sale" to "android",
        "retailer_commission_type" to "NONE",
        "retailer_department_id" to 1,
        "retailer_department_name" to "Owned",
        "retailer_id" to 1,
        "retailer_name" to "BriroNex",
        "retailer_pub_id" to "brironex",
        "retailer_vertical_id" to 1,
        "retailer_vertical_name" to "Owned"
    )

    override fun intercept(chain: Middleware.Chain) {
        val payload = chain.payload()
        val updatedPayload = SegmentUtils.enrichProperties(payload, commonProperties)
        chain.proceed(updatedPayload)
    }
}
