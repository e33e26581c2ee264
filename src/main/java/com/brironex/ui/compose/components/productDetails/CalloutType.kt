/*
 * Declares the two callout kinds, PROMO and REWARDS, as fixed constants.
 */
package com.brironex.ui.compose.components.productDetails

enum class CalloutType {
    PROMO,
    REWARDS,
}
