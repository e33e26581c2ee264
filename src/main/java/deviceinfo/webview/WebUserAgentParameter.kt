/*
 * Reports the WebView default user-agent string for the application context as a string parameter.
 * getSDKReferenceNumber delegates to userAgent and wraps the result; both methods update counters
 * in the companion object that every instance shares. The companion's init block runs once,
 * setting fixed values before any call.
 */
package deviceinfo.webview

import android.app.Application
import android.view.View
import android.view.ViewConfiguration
import android.webkit.WebSettings
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getDeviceData

class WebUserAgentParameter(private val application: Application) : getDeviceData() {
    override fun getSDKReferenceNumber(): DeviceParameterResult {
        callState = (callCounter + 91) % 128
        val value = DeviceParameterResult.Success.StringValue(userAgent())
        callCounter = (callState + 113) % 128
        return value
    }

    private fun userAgent(): String {
        // callCounter starts at 1 and is set to an even callState plus 113 after each call, so it
        // stays odd and i stays even, e.g. 1 + 123 = 124, 19 + 123 = 142, and the throw branch is
        // skipped.
        val i = callCounter + 123
        callState = i % 128
        // The user agent is read afresh on every call; nothing caches it.
        val defaultUserAgent: String = WebSettings.getDefaultUserAgent(application)
        if (i % 2 != 0) {
            DeviceParameterResult.Success.StringValue(defaultUserAgent)
            throw NullPointerException()
        }
        callState = (callCounter + 33) % 128
        return defaultUserAgent
    }

    companion object {
        private var thirdValue = 0
        private lateinit var bytes: ByteArray
        private var secondValue = 0
        private var firstValue = 0

        // Obfuscation counters; their parity checks always take the same branch.
        private var initCounter = 1
        private var callCounter = 1
        private var callState = 0
        private var initState = 0

        init {
            initValues()
            ViewConfiguration.getKeyRepeatTimeout()
            ViewConfiguration.getTapTimeout()
            ViewConfiguration.getLongPressTimeout()
            ViewConfiguration.getJumpTapTimeout()
            View.resolveSize(0, 0)
            Marker(0)
            // initCounter is 1, so initState ends at 98.
            initState = (initCounter + 97) % 128
        }

        @JvmStatic
        fun initValues() {
            firstValue = 916809523
            secondValue = 829166691
            thirdValue = 1657723896
            bytes = byteArrayOf(0xf7.toByte(), 0xf1.toByte(), 0x03, 0x23)
        }
    }

    class Marker private constructor() {
        constructor(b: Byte) : this()
    }
}
