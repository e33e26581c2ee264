package com.brironex.BriroNex.repositories

import org.json.JSONObject

/** JSON feature setting read from GrowthBook; an empty object when the flag is absent. */
sealed class GrowthBookJson(open val growthBookKey: String) {
    object AviosElementsToHide : GrowthBookJson("tt-avios-elements-to-hide")
    object ConfirmationAttachProductLists : GrowthBookJson("tt-confirmation-attach-product-lists")
    object ConfirmationAttachVoucher : GrowthBookJson("tt-confirmation-attach-voucher")

    fun getValue(growthBookRepository: GrowthBookRepository = GrowthBookRepositoryImpl.sharedInstance): JSONObject =
        growthBookRepository.getFeatureValue(this)
}
