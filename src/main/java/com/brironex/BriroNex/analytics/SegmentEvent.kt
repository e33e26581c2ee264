/*
 * Models analytics events as a sealed hierarchy: each subclass fixes an event name and builds its
 * properties at construction by merging the analytics properties of domain objects, plus extra
 * keys such as query or position. track then adds the fixed retailer fields, removes null-valued
 * entries and sends the event through the Segment Analytics instance for the given context.
 */
package com.brironex.BriroNex.analytics

import android.content.Context
import com.segment.analytics.Analytics
import com.segment.analytics.Properties
import com.brironex.BriroNex.extensions.toShowSummary
import com.brironex.BriroNex.manager.SegmentManager
import com.brironex.data.AnalyticsClass
import com.brironex.data.Show
import com.brironex.data.ShowSummary
import com.brironex.data.contentful.Location
import com.brironex.data.contentful.ProductBanner
import com.brironex.data.contentful.ProductList
import com.brironex.data.filter.Filter
import com.brironex.data.propertiesOf

/**
 * @property name is or will become the event's name in the Segment system.
 * @property properties accepts a map of valid and in use product properties.
 */
sealed class SegmentEvent private constructor(private val name: String, private val properties: Properties?) {

    /**
     * Fixed retailer fields added to every tracked event; they are applied after the subclass's
     * properties, so they override any key with the same name.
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

    /**
     * The event's Properties object is modified in place, so tracking the same event again reuses
     * the already merged map; an explicit null context also falls back to the SegmentManager
     * context.
     */
    fun track(context: Context? = SegmentManager.getInstance().context) {
        val properties = properties ?: Properties()
        properties.putAll(commonProperties)
        sanitize(properties)

        val actualContext = context ?: SegmentManager.getInstance().context
        val analytics = Analytics.with(actualContext)
        analytics.track(name, properties)
    }

    /**
     * Removes entries whose value is null, so absent fields are not sent.
     */
    private fun sanitize(properties: Properties) {
        properties.entries.removeAll {
            it.value == null
        }
    }

    class PromotionClicked(banner: ProductBanner, location: Location) : SegmentEvent("Promotion Clicked", listOf<AnalyticsClass>(banner, location).toProperties())
    class PromotionViewed(banner: ProductBanner, location: Location) : SegmentEvent("Promotion Viewed", listOf<AnalyticsClass>(banner, location).toProperties())
    class ProductListViewed(productList: ProductList, location: Location) : SegmentEvent("Product List Viewed", listOf<AnalyticsClass>(productList, location).toProperties())
    /**
     * The filter is merged last, so its keys win over product list or location keys with the same
     * name.
     */
    class ProductListFiltered(filter: Filter, productList: ProductList, location: Location) : SegmentEvent("Product List Filtered", listOf<AnalyticsClass>(productList, location, filter).toProperties())
    class ProductViewed(show: Show, location: Location) : SegmentEvent("Product Viewed", listOf<AnalyticsClass>(show.toShowSummary, location).toProperties())
    class ProductsSearched(query: String, location: Location) : SegmentEvent("Products Searched", location.analyticsProperties.apply {
        put("query", query)
    })
    /**
     * Location may be null; it is then dropped and only the show fields plus position are sent.
     */
    class ProductClicked(show: ShowSummary, location: Location?, position: Int) : SegmentEvent("Product Clicked", listOfNotNull<AnalyticsClass>(show, location).toProperties().apply {
        put("position", position)
    })
    class SearchResultClicked(show: ShowSummary, location: Location, position: Int) : SegmentEvent("Search Result Clicked", listOf<AnalyticsClass>(show, location).toProperties().apply {
        put("position", position)
    })
}
