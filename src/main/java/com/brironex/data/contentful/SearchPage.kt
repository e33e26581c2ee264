/*
 * Parses a search page from JSON, taking its id from sys and its title from fields. An optional
 * product list is built from fields by getProductListFromOldFormat, which combines the first
 * content reference with the matching array in showListResults.
 */
package com.brironex.data.contentful

import com.brironex.data.ShowSummary
import com.brironex.data.utils.toTypeList
import com.brironex.data.utils.toTypeOrNull

import org.json.JSONObject

data class SearchPage(
    val id: String,
    val title: String,
    val productList: ProductList?
) {
    constructor(json: JSONObject): this(
        json.getJSONObject("sys").getString("id"),
        json.getJSONObject("fields").getString("title"),
        json.getJSONObject("fields").getProductListFromOldFormat(json.getJSONObject("showListResults"))
    )
}

/**
 * Returns null when the content array is empty, when the first reference has null fields, or when
 * showListResults has no entry for the reference id.
 */
fun JSONObject.getProductListFromOldFormat(showListResults: JSONObject): ProductList? {
    val fields = getJSONArray("content")
    if (fields.length() == 0) {
        return null
    }

    val content = fields.getJSONObject(0)

    val placeholder = content?.getJSONObject("fields")
        ?.getJSONArray("references")
        ?.getJSONObject(0) ?: return null

    val productListId = placeholder.getJSONObject("sys").getString("id")
    val fieldsJson = placeholder.isNull("fields").not()
        .takeIf { it }
        ?.let { placeholder.getJSONObject("fields") }
        ?: return null
    // The logo image is optional and is taken from the fields of the first image entry.
    val image = fieldsJson.takeIf { it.has("image") }
        ?.let {
            it.getJSONArray("image")
                .getJSONObject(0)
                .toTypeOrNull("fields") { ContentfulAsset(it) }
        }
    // For example, a reference id of abc needs showListResults to hold an array under abc. isNull
    // is true both for a missing key and for an explicit null.
    val showsJson = showListResults.isNull(productListId)
        .not()
        .takeIf { it }
        ?.let { showListResults.getJSONArray(productListId) }
        ?: return null
    return ProductList(
        productListId,
        fieldsJson.getString("title"),
        showOnlyRushLotteryPrice = fieldsJson.optBoolean("showOnlyRushLotteryPrice", false),
        shows = showsJson.toTypeList { ShowSummary(it) },
        logoImage = image,
        imageUrls = fieldsJson.getString("name")
    )
}
