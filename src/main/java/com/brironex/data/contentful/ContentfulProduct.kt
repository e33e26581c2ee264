package com.brironex.data.contentful

import com.brironex.data.AnalyticsClass
import com.brironex.data.propertiesOf
import com.segment.analytics.Properties
import org.json.JSONObject

/** A product's content entry, as the content service sends it. */
class ContentfulProduct(json: JSONObject) : AnalyticsClass {
    val id: Int = json.optInt("id")
    val name: String = json.optString("name")
    val hideAllocationDate: Boolean = json.optBoolean("hideAllocationDate")
    val hideNoFeeCopy: Boolean = json.optBoolean("hideNoFeeCopy")
    val covidProtocols: ContentfulCovidProtocols? = json.optJSONObject("covidProtocols")?.let { ContentfulCovidProtocols(it) }
    val tourStops: List<ContentfulTourStop> = json.optJSONArray("tourStops")?.let { a -> (0 until a.length()).map { ContentfulTourStop(a.getJSONObject(it)) } } ?: emptyList()
    val lotterySettings: ContentfulLotterySettings? = json.optJSONObject("lotterySettings")?.let { ContentfulLotterySettings(it) }
    val rushSettings: ContentfulRushSettings? = json.optJSONObject("rushSettings")?.let { ContentfulRushSettings(it) }
    val posterImage: ContentfulAsset? = json.optJSONObject("posterImage")?.let { ContentfulAsset(it) }
    val heroImage: ContentfulAsset? = json.optJSONObject("heroImage")?.let { ContentfulAsset(it) }
    val venue: ContentfulVenue? = json.optJSONObject("venue")?.let { ContentfulVenue(it) }

    override fun getAnalyticsProperties(): Properties = propertiesOf("product_name" to name)
}
