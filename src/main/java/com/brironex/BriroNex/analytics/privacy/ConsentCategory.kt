package com.brironex.BriroNex.analytics.privacy

/** What a tracking consent covers; [analyticsKey] names it in the consent properties. */
enum class ConsentCategory(val analyticsKey: String) {
    MARKETING("Marketing"),
    ADVERTISING("Advertising")
}
