/*
 * Outcome of AlertHubTabResolver.resolve: For You with a reason, Discover, or Excluded from both
 * tabs.
 */
package com.brironex.BriroNex.helpers

sealed interface AlertHubTabAssignment {
    data class ForYou(val reason: ForYouReason?) : AlertHubTabAssignment
    data object Discover : AlertHubTabAssignment
    data object Excluded : AlertHubTabAssignment

    val isForYou: Boolean get() = this is ForYou
}
