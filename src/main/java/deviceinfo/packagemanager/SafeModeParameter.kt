/*
 * Reports whether the device is running in safe mode, as a boolean parameter read from the
 * application's PackageManager. getSDKReferenceNumber delegates to isSafeMode and wraps the
 * result, while both methods advance counters shared by every instance through the companion
 * object. The nested Counter holds its own count and cached value, which next refreshes only at
 * intervals.
 */
package deviceinfo.packagemanager

import android.app.Application
import android.view.View
import android.view.ViewConfiguration
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getDeviceData

class SafeModeParameter(private val application: Application) : getDeviceData() {
    override fun getSDKReferenceNumber(): DeviceParameterResult {
        callState = (callCounter + 81) % 128
        val value = DeviceParameterResult.Success.BooleanValue(isSafeMode())
        callCounter = (callState + 49) % 128
        return value
    }

    private fun isSafeMode(): Boolean {
        callState = (callCounter + 45) % 128
        val safeMode = application.packageManager.isSafeMode
        // callCounter starts at 0 and is set to an odd callState plus 49 after each call, so it
        // stays even and i stays odd, e.g. 0 + 9 = 9, 58 + 9 = 67, so the throw branch is skipped.
        val i = callCounter + 9
        callState = i % 128
        if (i % 2 == 0) {
            throw NullPointerException()
        }
        return safeMode
    }

    companion object {
        private lateinit var chars: CharArray
        private var seed = 0L

        // Obfuscation counters; their parity checks always take the same branch.
        private var initCounter = 1
        private var callCounter = 0
        private var callState = 1
        private var initState = 0

        init {
            initChars()
            ViewConfiguration.getJumpTapTimeout()
            ViewConfiguration.getScrollDefaultDelay()
            View.resolveSize(0, 0)
            Counter(0)
            // initCounter is 1, so i is 6 and the division branch is not entered.
            val i = initCounter + 5
            initState = i % 128
            if (i % 2 != 0) {
                92 / 0
            }
        }

        @JvmStatic
        fun initChars() {
            chars = charArrayOf('\u2a72', '\ua7c1', '\u3187', '\u834e')
            seed = -1325971788906071603L
        }
    }

    class Counter private constructor() {
        constructor(b: Byte) : this()

        companion object {
            @JvmField
            var count = 0

            @JvmField
            var value = 0

            @JvmStatic
            fun next(): Int {
                // Only calls where count is a multiple of 8556205, starting with the very first
                // one at count 0, read free memory again; every other call returns the cached
                // value truncated to Int.
                val i = count % 8556205
                count++

                if (i != 0) return value

                value = Runtime.getRuntime().freeMemory().toInt()
                return value
            }
        }
    }
}
