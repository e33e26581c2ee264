/*
 * Reads a product entry from the content service into read-only properties, all filled while the
 * object is constructed. Each nested object or array is wrapped by its own class: the nested types
 * below, or other content classes such as venue, assets and settings. Missing objects become null
 * and missing arrays become empty lists. Similar products are read as full ContentfulProduct
 * instances, so nesting goes as deep as the JSON does. Analytics reports only the name.
 */
package com.brironex.data.contentful

import com.brironex.data.AnalyticsClass
import com.brironex.data.Modal
import com.brironex.data.Price
import com.brironex.data.propertiesOf
import com.brironex.data.utils.convertTimestampToCalendarOrNull
import com.brironex.data.utils.optStringOrNull
import com.brironex.data.utils.toTypeList
import com.brironex.data.utils.toTypeOrNull
import com.segment.analytics.Properties
import org.json.JSONObject

/** A product's content entry, as the content service sends it. */
class ContentfulProduct(json: JSONObject) : AnalyticsClass {
    /**
     * org.json's optInt gives 0 when "id" is missing or not numeric, so a product without an id
     * does not fail construction.
     */
    val id: Int = json.optInt("id")
    val name: String = json.optString("name")
    val hideAllocationDate: Boolean = json.optBoolean("hideAllocationDate")
    val hideNoFeeCopy: Boolean = json.optBoolean("hideNoFeeCopy")
    val covidProtocols: ContentfulCovidProtocols? = json.optJSONObject("covidProtocols")?.let { ContentfulCovidProtocols(it) }
    /** The tour product this show is a stop of, if it tours. */
    val tourId: Int? = json.toTypeOrNull("tour") { it.optInt("id") }
    /**
     * A missing "tourStops" array gives an empty list. getJSONObject throws if any element is not
     * an object, which fails the whole product.
     */
    val tourStops: List<ContentfulTourStop> = json.optJSONArray("tourStops")?.let { a -> (0 until a.length()).map { ContentfulTourStop(a.getJSONObject(it)) } } ?: emptyList()
    val lotterySettings: ContentfulLotterySettings? = json.optJSONObject("lotterySettings")?.let { ContentfulLotterySettings(it) }
    val rushSettings: ContentfulRushSettings? = json.optJSONObject("rushSettings")?.let { ContentfulRushSettings(it) }
    val posterImage: ContentfulAsset? = json.optJSONObject("posterImage")?.let { ContentfulAsset(it) }
    val heroImage: ContentfulAsset? = json.optJSONObject("heroImage")?.let { ContentfulAsset(it) }
    val venue: ContentfulVenue? = json.optJSONObject("venue")?.let { ContentfulVenue(it) }
    /**
     * Properties are set in declaration order, so name is already set here; a product without
     * "displayName" shows its name.
     */
    val displayName: String = json.optString("displayName", name)
    val hideSetAlertCTA: Boolean = json.optBoolean("hideSetAlertCTA")
    val locationSeoName = json.optStringOrNull("locationSeoName")
    val instigator = json.optStringOrNull("instigator")
    val fromPrice = json.toTypeOrNull("fromPrice") { Price(it) }
    val productMedia = json.toTypeOrNull("productMedia") { ProductMedia(it) }
    val category = json.toTypeOrNull("category") { ContentfulCategory(it) }
    val subcategories = json.optJSONArray("subcategories").toTypeList { ContentfulCategory(it) }
    val specialNote1 = json.optStringOrNull("specialNote1")
    val specialNote2 = json.optStringOrNull("specialNote2")
    val closingDate = json.convertTimestampToCalendarOrNull("closingDate", useContentfulFormat = true)
    val ageDescription = json.optStringOrNull("ageDescription")
    val runTimeText = json.optStringOrNull("runTimeText")
    val additionalQuickSummaryItems = json.optJSONArray("additionalQuickSummaryItems").toTypeList { QuickSummaryItem(it) }
    val salesMessage = json.optStringOrNull("salesMessage")
    val promotionalBanner = json.toTypeOrNull("promotionalBanner") { PromotionalBanner(it) }
    val about: String = json.optString("about")
    val additionalBodyCopy = json.optStringOrNull("additionalBodyCopy")
    val starsOnStage = json.optJSONArray("starsOnStage").toTypeList { ContentfulPerson(it) }
    /**
     * Each similar product is parsed with this same constructor, including its own similar
     * products.
     */
    val similarProducts = json.optJSONArray("similarProducts").toTypeList { ContentfulProduct(it) }
    val affiliateLink = json.toTypeOrNull("affiliateLink") { AffiliateLink(it) }
    val quotes = json.optJSONArray("quotes").toTypeList { Quote(it) }

    /**
     * Media of the product page: a header image, a poster image and a list of images and videos.
     */
    class ProductMedia(json: JSONObject) {
        val headerImage = json.toTypeOrNull("headerImage") { ContentfulAsset(it) }
        val posterImage = json.toTypeOrNull("posterImage") { ContentfulAsset(it) }
        val imagesAndVideos = json.optJSONArray("imagesAndVideos").toTypeList { ContentfulMedia(it) }
    }
    /**
     * Read for both the main category and each subcategory; missing keys give empty strings.
     */
    class ContentfulCategory(json: JSONObject) {
        val name: String = json.optString("name")
        val slug: String = json.optString("slug")
    }
    /**
     * One extra line of the quick summary: a title, with an optional icon and body text.
     */
    class QuickSummaryItem(json: JSONObject) {
        val title: String = json.optString("title")
        val icon = json.optStringOrNull("icon")
        val body = json.optStringOrNull("body")
    }
    /**
     * A banner that may open a modal.
     */
    class PromotionalBanner(json: JSONObject) {
        val title: String = json.optString("title")
        val subtitle = json.optStringOrNull("subtitle")
        val image = json.toTypeOrNull("image") { ContentfulAsset(it) }
        val modal = json.toTypeOrNull("modal") { Modal(it) }
    }
    class AffiliateLink(json: JSONObject) {
        val url = json.optStringOrNull("url")
        val disclaimer = json.optStringOrNull("disclaimer")
    }
    class Quote(json: JSONObject) {
        val quote: String = json.optString("quote")
        val author: String = json.optString("author")
    }

    /**
     * name is the empty string when the JSON has no "name", and that value is still reported.
     */
    override fun getAnalyticsProperties(): Properties = propertiesOf("product_name" to name)
}
