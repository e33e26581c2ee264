// Stand-in for the Adyen 3DS2 SDK's device-parameter base class (com.adyen.threeds2 internals, not
// served at this version): each parameter reports one DeviceParameterResult.
package com.adyen.threeds2.internal.deviceinfo.parameter

abstract class getDeviceData {
    abstract fun getSDKReferenceNumber(): DeviceParameterResult
}
