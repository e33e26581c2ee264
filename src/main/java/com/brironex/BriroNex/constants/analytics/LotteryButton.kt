/*
 * Lottery buttons whose labels Button reports as the button_text property.
 */
package com.brironex.BriroNex.constants.analytics

sealed class LotteryButton(buttonText: String) : Button(buttonText) {
    object Decline : LotteryButton("Decline")
    object CompletePrizeRules : LotteryButton("Complete Prize Rules")
}
