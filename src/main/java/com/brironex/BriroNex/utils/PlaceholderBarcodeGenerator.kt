package com.brironex.BriroNex.utils

import kotlin.random.Random

object PlaceholderBarcodeGenerator {

    /**
     * Generates a random placeholder barcode ID, with "TTG" inserted at a random position.
     * It should not be used to mutate actual barcode values.
     */
    fun generateRandomValue(): String {
        // The upper bound is exclusive, so the value is always six digits, from 100000 to 900000.
        val digits = Random.nextInt(100_000, 900_001)
        val str = digits.toString()
        // Using length + 1 lets "TTG" also land after the last digit.
        val position = if (str.isNotEmpty()) Random.nextInt(0, str.length + 1) else 0

        return StringBuilder(str).insert(position, "TTG").toString()
    }
}
