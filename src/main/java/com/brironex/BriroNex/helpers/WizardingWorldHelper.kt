/*
 * Reads referral query parameters from a URL. The offer id and code are stored only when both are
 * present, and a house value is passed to SegmentManager on its own.
 */
package com.brironex.BriroNex.helpers

import android.net.Uri
import com.brironex.BriroNex.manager.SegmentManager

object WizardingWorldHelper {
    @JvmStatic
    var referralParams: WizardingWorldReferralParams? = null
        /**
         * Only saveParamsFromUrl can set this, and a URL missing either parameter keeps the
         * earlier value.
         */
        private set

    @JvmStatic
    fun saveParamsFromUrl(url: String?) {
        if (url == null) return
        val uri = Uri.parse(url)
        val offerId = uri.getQueryParameter("wwOfferId")
        val code = uri.getQueryParameter("wwCode")
        val house = uri.getQueryParameter("wwHouse")

        if (offerId != null && code != null) {
            referralParams = WizardingWorldReferralParams(offerId, code)
        }
        if (house != null) {
            SegmentManager.getInstance().updateHarryPotterHouse(house)
        }
    }
}
