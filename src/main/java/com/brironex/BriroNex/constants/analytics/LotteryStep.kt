/*
 * Fixed Screen singletons, one per lottery flow step; each passes its label up as the Screen name,
 * and the sealed hierarchy keeps a when over them exhaustive.
 */
package com.brironex.BriroNex.constants.analytics

sealed class LotteryStep(name: String) : Screen(name) {
    object ContactInformation: LotteryStep("Lottery Contact Information")
    object ShowtimeDetails: LotteryStep("Lottery Showtime Details")
    object ShowtimeSelection: LotteryStep("Lottery Showtime Selection")
    object QuantitySelection: LotteryStep("Lottery Quantity Selection")
    object Confirmation: LotteryStep("Lottery Confirmation")
    object SocialShare: LotteryStep("Lottery Social Share")
    object WinnerClaim: LotteryStep("Lottery Winner Claim")
}
