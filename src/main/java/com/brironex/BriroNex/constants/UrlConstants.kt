/*
 * Builds website URLs from the base URL in ServerUtils using fixed path patterns; the collection
 * and Avios pages add the app version as a query parameter.
 */
package com.brironex.BriroNex.constants

import com.brironex.BriroNex.utils.ServerUtils

/** Pages of the website that the app opens in a web view. */
object UrlConstants {
    fun getOrderModificationUrl(orderId: Int, selectedModificationAction: Int? = null): String =
        "${ServerUtils.briroNexWebsiteUrl}/orders/$orderId/modify" +
            (selectedModificationAction?.let { "?action=$it" } ?: "")

    fun getCheckoutUrl(holdId: Int): String = "${ServerUtils.briroNexWebsiteUrl}/checkout/$holdId"

    fun getCollectionUrl(urlPath: String, appVersion: String): String =
        "${ServerUtils.briroNexWebsiteUrl}/${urlPath.removePrefix("/")}?app_version=$appVersion"

    fun getCollectionIndexUrlPath(seoName: String): String = "/$seoName/collections"

    fun getAviosUrl(appVersion: String): String = "${ServerUtils.briroNexWebsiteUrl}/avios?app_version=$appVersion"
}
