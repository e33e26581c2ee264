package com.brironex.BriroNex.repositories

/**
 * Numeric feature setting read from GrowthBook, with a fallback default value.
 */
sealed class GrowthBookNumber(
    open val growthBookKey: String,
    val defaultValue: Double,
) {
    /**
     * The default of Int.MAX_VALUE (2147483647.0) keeps the toast hidden for any realistic amount
     * whenever this fallback applies.
     */
    object MinimumPerksToShowToast : GrowthBookNumber(
        growthBookKey = "tt-perks-pdp-display-minimum",
        defaultValue = Int.MAX_VALUE.toDouble(),
    )

    /**
     * @return the number setting value from GrowthBook
     */
    fun getValue(growthBookRepository: GrowthBookRepository = GrowthBookRepositoryImpl.getSharedInstance()): Double {
        return growthBookRepository.getFeatureValue(this)
    }
}
