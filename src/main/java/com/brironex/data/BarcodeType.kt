/*
 * Barcode display kinds; fromString ignores case and falls back to BARCODE for null or unknown
 * input.
 */
package com.brironex.data

enum class BarcodeType {
    QR,
    IMAGE,
    BARCODE;

    companion object {
        fun fromString(value: String?): BarcodeType =
            BarcodeType.values().find { it.name.equals(value, ignoreCase = true) } ?: BarcodeType.BARCODE
    }
}
