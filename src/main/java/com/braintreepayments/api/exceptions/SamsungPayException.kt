package com.braintreepayments.api.exceptions

import android.os.Bundle

/**
 * Exception carrying a Samsung Pay error code and its extras
 */
data class SamsungPayException(val code: Int, val extras: Bundle?) : Exception()
