package com.brironex.BriroNex.repositories

/**
 * Each flag is a singleton keyed by growthBookKey. That key is matched against testOverrides, and
 * the flag itself is passed to getFeatureValue.
 */
sealed class GrowthBookBoolean(
    open val growthBookKey: String
) {
    /**
     * Get the value of the GrowthBookBoolean
     *
     * For testing, you can override the value of a GrowthBook feature by specifying it in a Map<String, Boolean>
     * For example,
     * ```
     * // Force GB Feature to be enabled
     * GrowthBookBoolean.testOverrides["test-feature"] = true
     *
     * // Force GB Feature to be disabled
     * GrowthBookBoolean.testOverrides["test-feature"] = false
     * ```
     */
    open fun isEnabled(growthBookRepository: GrowthBookRepository = GrowthBookRepositoryImpl.sharedInstance): Boolean =
        testOverrides[growthBookKey] ?: if (growthBookRepository.getFeatureValue(this)) true else false

    object AllowScreenshotsAfterBarcodeDelivery : GrowthBookBoolean("tt-app-allow-screenshots-after-barcode-delivery")
    object EnableImmediateBarcodes : GrowthBookBoolean("tt-app-enable-immediate-barcodes")
    object GlobalEnableModifyOrders : GrowthBookBoolean("global-enable-modify-orders")
    object EnableNewOnboarding : GrowthBookBoolean("tt-app-enable-new-onboarding")
    object EnableCalendarWebview : GrowthBookBoolean("tt-app-enable-calendar-webview")
    object EnableExclusiveDeals : GrowthBookBoolean("tt-app-enable-exclusive-deals")
    object HideSavetext : GrowthBookBoolean("tt-app-hide-discount-amount")
    object EnableFullFrameWebviewCheckout : GrowthBookBoolean("tt-full-frame-webview-checkout")
    object EnableInitiateTransfer : GrowthBookBoolean("tt-app-allow-transfers")
    object EnablePdpWatchlistSheet : GrowthBookBoolean("tt-enable-pdp-watchlist-sheet")
    object UseUnifiedLoader : GrowthBookBoolean("tt-app-enable-unified-web-loader")
    object EnableInviteViaLink : GrowthBookBoolean("tt-invite-via-link")
    object EnableNotificationSettings : GrowthBookBoolean("tt-app-enable-notification-settings")
    object EnableAlertHub : GrowthBookBoolean("tt-app-enable-alert-hub")
    object EnableCollections : GrowthBookBoolean("tt-enable-collections")

    /**
     * The map lives in the companion, so it is shared by every flag for the whole process. Entries
     * persist until removed, so tests that set them should clear them afterwards.
     */
    companion object {
        /**
         * Map of key to override value for GrowthBookBooleans
         *
         * Use in tests to override the value of GrowthBook.  Example
         * ```
         * GrowthBookBoolean.testOverrides["test-feature-key"] = true
         * ```
         */
        val testOverrides = mutableMapOf<String, Boolean>()
    }
}
