package com.brironex.BriroNex.utils

import com.brironex.BriroNex.utils.log.TTLogger

object CurrencyBenefitHelper {

    /***
     * Converts a code for a currency into a benefit rank, where the rank for USD, GBP and EUR are
     * ranked in descending order, i.e. USD > EUR > GBP.
     *
     * @param currency - the code for the currency
     *
     * @return the benefit rank value, or 0 for an unknown currency
     */
    fun getBenefitRank(currency: String): Int {
        // Matching is exact and case-sensitive, so "usd" falls to the else branch, logs a warning
        // and ranks 0, below every known currency.
        return when (currency) {
            "GBP" -> 1
            "EUR" -> 2
            "USD" -> 3
            else -> {
                TTLogger.warn("Unknown currency code: $currency")
                0
            }
        }
    }
}
