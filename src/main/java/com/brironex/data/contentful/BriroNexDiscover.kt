/*
 * Builds a discover entry from JSON, reading its id, featured image, featured product list and
 * content items. Any missing required key makes org.json throw JSONException.
 */
package com.brironex.data.contentful

import com.brironex.data.utils.toTypeList

import org.json.JSONObject

data class BriroNexDiscover(
    val id: String,
    val featuredImage: ContentfulAsset,
    val featuredProductList: ProductList,
    val content: List<DiscoverItem>
) {
    constructor(json: JSONObject): this(
        json.getString("entryId"),
        ContentfulAsset(json.getJSONObject("featuredImage")),
        ProductList.parseWithResults(json.getJSONObject("featuredProductList")),
        json.getJSONArray("content").toTypeList { item ->
            val title = item.getString("title")
            val id = item.getString("entryId")
            // showList items become PosterList and buttonContent items become Link. Any other type
            // maps to null and is removed by filterNotNull, so unknown types are skipped rather
            // than causing a failure.
            when (item.getString("contentModelType")) {
                "showList" -> DiscoverItem.PosterList(
                    title,
                    id,
                    ProductList.parseWithResults(item)
                )
                "buttonContent" -> DiscoverItem.Link(
                    title,
                    id,
                    ContentfulLink(item)
                )
                else -> null
            }
        }.filterNotNull()
    )
}
