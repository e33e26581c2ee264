package com.brironex.BriroNex.helpers

import java.util.Locale

/**
 * Strips a trailing " Collection" / "Collection" suffix, keeping the trimmed name
 * when nothing would be left.
 */
object CollectionNameNormalizer {

    fun normalize(name: String): String {
        val trimmed = name.trim()
        val lower = trimmed.lowercase(Locale.ROOT)
        if (!lower.endsWith(" collection") && lower != "collection") {
            return trimmed
        }
        val dropped = trimmed.dropLast("collection".length).trim()
        return dropped.ifBlank { trimmed }
    }
}
