/*
 * Holds an offer id and code taken from a referral URL.
 */
package com.brironex.BriroNex.helpers

data class WizardingWorldReferralParams(val offerId: String, val code: String)
