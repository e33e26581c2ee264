/*
 * Reports how many system features the device's PackageManager lists, as an integer parameter.
 * getSDKReferenceNumber sets callState before calling featureCount, which reads that callState to
 * update callCounter, so the order of these steps decides the counter values. The counters and the
 * nested ElapsedClock cache are companion-level, shared by all instances.
 */
package deviceinfo.packagemanager

import android.app.Application
import android.os.SystemClock
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getDeviceData

class SystemFeaturesParameter(private val application: Application) :
    getDeviceData() {
    override fun getSDKReferenceNumber(): DeviceParameterResult {
        // callCounter starts at 1 and featureCount always leaves it at an even callState plus 111,
        // so it stays odd; i and i2 are then even (1 + 51 = 52, 35 + 113 = 148), and neither
        // branch is taken.
        val i = callCounter + 51
        callState = i % 128
        val count = featureCount()
        if (i % 2 != 0) {
            DeviceParameterResult.Success.IntValue(count)
            throw NullPointerException()
        }
        val value = DeviceParameterResult.Success.IntValue(count)
        val i2 = callCounter + 113
        callState = i2 % 128
        if (i2 % 2 != 0) {
            97 / 0
        }
        return value
    }

    private fun featureCount(): Int {
        callCounter = (callState + 107) % 128
        // The count is the size of the feature array as returned, with no filtering by version or
        // name.
        val size = application.packageManager.systemAvailableFeatures.size
        callCounter = (callState + 111) % 128
        return size
    }

    companion object {
        private var stateA = 0

        // Obfuscation counters; their parity checks always take the same branch.
        private var initCounter = 0
        private var callCounter = 1
        private var callState = 0
        private var initState = 1

        init {
            initValue()
            View.MeasureSpec.getSize(0)
            ExpandableListView.getPackedPositionChild(0L)
            ViewConfiguration.getTapTimeout()
            ElapsedClock(0)
            // initCounter is 0, so i is 29, odd, and the throw is skipped.
            val i = initCounter + 29
            initState = i % 128
            if (i % 2 == 0) {
                throw NullPointerException()
            }
        }

        @JvmStatic
        fun initValue() {
            stateA = 711855196
        }
    }

    class ElapsedClock private constructor() {
        constructor(b: Byte) : this()

        companion object {
            @JvmField
            var value = 0

            @JvmField
            var count = 0

            @JvmStatic
            fun next(): Int {
                // The elapsed time is read at count 0 and then once every 7701263 calls, truncated
                // to Int; all other calls return the stored value.
                val i = count % 7701263
                count++

                if (i != 0) return value

                value = SystemClock.elapsedRealtime().toInt()
                return value
            }
        }
    }
}
