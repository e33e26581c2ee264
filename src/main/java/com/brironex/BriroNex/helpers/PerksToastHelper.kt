/*
 * Decides whether to show the perks toast: a null or zero amount, a user already flagged as having
 * seen perks, or an amount below the remote minimum gives false, and anything else gives true.
 */
package com.brironex.BriroNex.helpers

import com.brironex.BriroNex.manager.UserManager
import com.brironex.BriroNex.repositories.GrowthBookNumber

object PerksToastHelper {
    fun shouldShowPerksToast(
        perksAmount: Float?,
        userManager: UserManager = UserManager.getInstance(),
        minPerksToShow: Double = GrowthBookNumber.MinimumPerksToShowToast.getValue(),
    ): Boolean {
        if (perksAmount == null || perksAmount == 0f) return false

        return when {
            userManager.mDidSeePerks -> {
                false
            }
            perksAmount < minPerksToShow.toFloat() -> {
                false
            }
            else -> {
                // Setting the flag before returning true makes the toast one-shot, because later
                // calls stop at the first branch.
                userManager.mDidSeePerks = true
                true
            }
        }
    }
}
