/*
 * Derives a GA block's price range from its price types' sale prices, falling back to the block's
 * own sale price when there are none.
 */
package com.brironex.BriroNex.extensions

import com.brironex.data.GABlock
import com.brironex.data.Price

fun GABlock.getLowestPriceTypePrice(): Price = priceTypes.map { it.salePrice }.minByOrNull { it.value } ?: salePrice

fun GABlock.getHighestPriceTypePrice(): Price? = priceTypes.map { it.salePrice }.maxByOrNull { it.value }

fun GABlock.getPriceRangeString(): String {
    val lowestPrice = getLowestPriceTypePrice()
    // If the rounded text is equal, the range collapses: 20 and 20 give "20", while 20 and 35 give
    // "20 - 35".
    val highestPrice = getHighestPriceTypePrice().takeIf {
        it?.displayRounded != lowestPrice.displayRounded
    }

    return lowestPrice.displayRounded + (highestPrice?.let { " - ${it.displayRounded}" } ?: "")
}
