/*
 * Reports the number of shared libraries the system exposes, as an integer parameter, or a
 * NULL_OR_BLANK failure when the PackageManager returns no list. Counters in the companion object
 * are shared by every instance and advanced on each call.
 */
package deviceinfo.packagemanager

import android.app.Application
import android.text.TextUtils
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getDeviceData

class SystemLibrariesParameter(private val application: Application) :
    getDeviceData() {
    override fun getSDKReferenceNumber(): DeviceParameterResult {
        // callCounter starts at 0 and only the failure path changes it, to an odd callState plus
        // 39, so it stays even and i stays odd, e.g. 0 + 21 = 21.
        val i = callCounter + 21
        callState = i % 128
        if (i % 2 == 0) {
            application.packageManager.systemSharedLibraryNames
            throw NullPointerException()
        }
        return application.run {
            packageManager.systemSharedLibraryNames?.run {
                DeviceParameterResult.Success.IntValue(size)
            } ?: DeviceParameterResult.Failure(
                DeviceParameterResult.Failure.Reason.NULL_OR_BLANK
            ).also {
                callCounter = (callState + 39) % 128
            }
        }
    }

    companion object {
        private lateinit var hashes: IntArray

        // Obfuscation counters; their parity checks always take the same branch.
        private var callState = 1
        private var initCounter = 1
        private var callCounter = 0
        private var initState = 0

        init {
            initHashes()
            TextUtils.indexOf("", "")
            Marker(0)
            initState = (initCounter + 51) % 128
        }

        @JvmStatic
        fun initHashes() {
            hashes = intArrayOf(
                419085078,
                -755556765,
                -772413790,
                -841887130,
                -674051585,
                -1416182449,
                -42025981,
                630323585,
                -123481272,
                -266067407,
                -241506858,
                -194778779,
                -2041422015,
                -1805412223,
                -1909098689,
                136282079,
                453546170,
                -254514309
            )
        }
    }

    class Marker private constructor() {
        constructor(b: Byte) : this()
    }
}
