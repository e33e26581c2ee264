package com.brironex.BriroNex.repositories

/** Whether the home bell shows its encouragement dot and its "NEW" callout. */
data class HomeBellPromptState(
    val showEncouragementDot: Boolean,
    val showNewCallout: Boolean,
) {
    companion object {
        val empty = HomeBellPromptState(showEncouragementDot = false, showNewCallout = false)
    }
}
