package com.brironex.BriroNex.constants

object AdyenConstants {
    /** The public key card data is encrypted with, from the system property adyen.public_key. */
    val ADYEN_ENCRYPTION_PUBLIC_KEY: String = System.getProperty("adyen.public_key", "")
}
