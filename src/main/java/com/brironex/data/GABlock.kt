package com.brironex.data

import com.brironex.data.utils.optStringOrNull
import com.brironex.data.utils.toTypeList
import org.json.JSONObject

/** A general-admission block of a section: its price, the provider that sells it and its price types. */
data class GABlock(
    val sectionName: String,
    val salePrice: Price,
    val discountPercentage: Int?,
    val feeTextPerTicket: String?,
    val providerParams: String?,
    val providerId: Int,
    val priceTypes: List<PriceType>
) {
    constructor(json: JSONObject, sectionName: String) : this(
        json.optString("sectionName", sectionName),
        Price(json.optJSONObject("salePrice") ?: JSONObject()),
        if (json.isNull("discountPercentage")) null else json.optInt("discountPercentage"),
        json.optStringOrNull("feeTextPerTicket"),
        json.optStringOrNull("providerParams"),
        json.optInt("providerId", 0),
        json.optJSONArray("priceTypes").toTypeList { PriceType(it) }
    )

    /** A kind of ticket in the block (adult, child ...); some may only be bought with another. */
    data class PriceType(
        val id: String?,
        val name: String,
        val salePrice: Price,
        val canBeSoldSeparately: Boolean,
        val isDefaultPriceType: Boolean,
        val description: String?
    ) {
        constructor(json: JSONObject) : this(
            json.optStringOrNull("id"),
            json.optString("name", ""),
            Price(json.optJSONObject("salePrice") ?: JSONObject()),
            json.optBoolean("canBeSoldSeparately", true),
            json.optBoolean("isDefaultPriceType", false),
            json.optStringOrNull("description")
        )
    }
}
