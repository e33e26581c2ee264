package com.brironex.data.contentful

import android.net.Uri
import com.brironex.data.AnalyticsClass
import com.brironex.data.AnalyticsPromotion
import com.brironex.data.Modal
import com.brironex.data.NotificationMessage
import com.brironex.data.propertiesOf
import com.brironex.data.utils.optStringOrNull
import com.brironex.data.utils.toTypeOrNull
import com.segment.analytics.Properties
import org.json.JSONObject

/** A promotional slide of the home page: an image opening a link, a show or a modal. */
data class ProductBanner(
    val id: String,
    val title: String?,
    val image: ContentfulAsset?,
    val link: String?,
    val showId: Int?,
    val modal: Modal?,
    val internalName: String?
) : AnalyticsClass {
    constructor(json: JSONObject) : this(
        id = json.optString("entryId"),
        title = json.optStringOrNull("title"),
        image = json.toTypeOrNull("image") { ContentfulAsset(it) },
        link = json.optStringOrNull("link"),
        showId = (json.opt("showId") as? Number)?.toInt(),
        modal = json.toTypeOrNull("modal") { Modal(it) },
        internalName = json.optStringOrNull("internalName")
    )

    override fun getAnalyticsProperties(): Properties = promotion.analyticsProperties
}

/** Where a tap leads: the link, else the show; null when the banner names neither. */
val ProductBanner.action: NotificationMessage?
    get() = (link ?: showId?.let { "brironex://show?showId=$it" })
        ?.let { NotificationMessage.getNotificationMessageWithUri(Uri.parse(it), "product_banner") }

val ProductBanner.promotion: AnalyticsPromotion
    get() = AnalyticsPromotion(id, title, "ProductBanner", showId = showId, imageUrl = image?.url, internalName = internalName)
