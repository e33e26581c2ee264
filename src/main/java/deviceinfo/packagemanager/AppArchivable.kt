/*
 * Reports, as a boolean parameter, whether the platform lets the host application's own package be
 * archived. getSDKReferenceNumber checks an API-level threshold, asks the application's
 * PackageManager and wraps the answer or a failure reason in a DeviceParameterResult. Its counters
 * sit in the companion object, so all instances share them, and the companion's init block runs
 * once, on first use of the class.
 */
package deviceinfo.packagemanager

import android.annotation.SuppressLint
import android.app.Application
import android.content.pm.PackageManager
import android.os.Build
import android.view.ViewConfiguration
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getDeviceData

class AppArchivable(private val application: Application) : getDeviceData() {
    @SuppressLint("NewApi")
    @Throws(PackageManager.NameNotFoundException::class)
    override fun getSDKReferenceNumber(): DeviceParameterResult {
        // callCounter is odd on entry (it starts at 1, and each success sets it to an even
        // callState plus 51), so i is even, e.g. 1 + 105 = 106, and the API 35 test is the one
        // applied.
        val i = callCounter + 105
        callState = i % 128
        return if (if (i % 2 != 0) {
                    Build.VERSION.SDK_INT >= 77
                } else {
                    Build.VERSION.SDK_INT >= 35
                }
        ) {
            application.packageManager.let { packageManager ->
                if (packageManager != null) {
                    // isAppArchivable may throw NameNotFoundException; it is not caught here and
                    // reaches the caller.
                    val value = DeviceParameterResult.Success.BooleanValue(packageManager.isAppArchivable(application.packageName))
                    callCounter = (callState + 51) % 128
                    value
                } else {
                    DeviceParameterResult.Failure(
                            DeviceParameterResult.Failure.Reason.NULL_OR_BLANK
                    )
                }
            }
        } else {
            // Below the threshold no PackageManager call is made and callCounter keeps its value.
            DeviceParameterResult.Failure(
                    DeviceParameterResult.Failure.Reason.UNSUPPORTED_OR_DEPRECATED
            )
        }
    }

    companion object {
        private var xorKey = '\u0000'
        private lateinit var chars: CharArray

        // Obfuscation counters; their parity checks always take the same branch.
        private var callState = 0
        private var callCounter = 1
        private var initCounter = 1
        private var initState = 0

        init {
            initChars()
            ViewConfiguration.getLongPressTimeout()
            android.os.Process.getGidForName("")
            Marker(0)
            initState = (initCounter + 105) % 128
        }

        @JvmStatic
        fun initChars() {
            chars = charArrayOf('\u78f7', '\u78fe', '\u78f0', '\u7887')
            xorKey = '\u4d5e'
        }
    }

    class Marker private constructor() {
        constructor(b: Byte) : this()
    }
}
