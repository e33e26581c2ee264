/*
 * Looks up the device's advertising ID on a background IO coroutine and hands the result to a
 * callback on the main thread. The callback gets null when limit-ad-tracking is on or when the
 * lookup throws.
 */
package com.brironex.BriroNex.utils

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DeviceUtils {
    companion object {
        @JvmStatic
        fun fetchAdvertisingId(context: Context, callback: (String?) -> Unit) {
            // Each call creates its own scope, so the coroutine is tied to no lifecycle and runs
            // to the end even if the caller goes away.
            CoroutineScope(Dispatchers.IO).launch {
                var advertingId: String? = null
                try {
                    val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
                    if (!adInfo.isLimitAdTrackingEnabled) {
                        advertingId = adInfo.id
                    }
                } catch (e: Exception) {
                    // Advertising ID unavailable; the callback receives null
                }
                // The callback always runs on the main thread, even when the lookup failed.
                withContext(Dispatchers.Main) {
                    callback(advertingId)
                }
            }
        }
    }
}
