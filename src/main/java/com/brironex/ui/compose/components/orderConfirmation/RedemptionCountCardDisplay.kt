package com.brironex.ui.compose.components.orderConfirmation

import androidx.compose.ui.graphics.Color
import com.brironex.BriroNex.extensions.RedemptionCount
import com.brironex.designtokens.compose.ComposeTokens as T

/** Scan counts of an order's tickets and, when it has any, of its extras. */
data class RedemptionCountCardDisplay(val tickets: List<RedemptionCount>, val extras: List<RedemptionCount>?)

/** Pill colours: grey before any scan, amber part way, green when all are scanned. */
enum class RedemptionFillState(val pillBackground: Color, val pillText: Color) {
    NotScanned(T.coreBasic10, T.coreBasic90),
    PartiallyScanned(T.coreOrange10, T.coreOrange80),
    FullyScanned(T.coreGreen10, T.coreGreen80),
}
