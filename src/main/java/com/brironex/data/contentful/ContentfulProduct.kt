package com.brironex.data.contentful

import com.brironex.data.AnalyticsClass
import com.brironex.data.propertiesOf
import com.segment.analytics.Properties
import org.json.JSONObject

/** A product's content entry, as the content service sends it. */
class ContentfulProduct(json: JSONObject) : AnalyticsClass {
    val name: String = json.optString("name")
    val lotterySettings: ContentfulLotterySettings? = json.optJSONObject("lotterySettings")?.let { ContentfulLotterySettings(it) }
    val rushSettings: ContentfulRushSettings? = json.optJSONObject("rushSettings")?.let { ContentfulRushSettings(it) }
    val posterImage: ContentfulAsset? = json.optJSONObject("posterImage")?.let { ContentfulAsset(it) }
    val venue: ContentfulVenue? = json.optJSONObject("venue")?.let { ContentfulVenue(it) }
    val hideAllocationDate: Boolean = json.optBoolean("hideAllocationDate")

    override fun getAnalyticsProperties(): Properties = propertiesOf("product_name" to name)
}
