// Stand-in for the Adyen 3DS2 SDK's DeviceParameterResult (com.adyen.threeds2 internals, not served
// at this version): a collected device value, or why there is none.
package com.adyen.threeds2.internal.deviceinfo.parameter

sealed class DeviceParameterResult {
    sealed class Success : DeviceParameterResult() {
        data class BooleanValue(val value: Boolean) : Success()

        data class IntValue(val value: Int) : Success()

        data class StringValue(val value: String) : Success()
    }

    data class Failure(val reason: Reason) : DeviceParameterResult() {
        enum class Reason { NULL_OR_BLANK, UNSUPPORTED_OR_DEPRECATED }
    }
}
