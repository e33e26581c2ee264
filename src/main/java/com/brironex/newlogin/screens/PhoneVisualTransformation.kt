/*
 * Shows typed phone digits in the country's as-you-type format without changing the stored text,
 * and maps cursor positions between the raw and formatted strings. filter rebuilds the formatted
 * string from scratch on every call. It then records where the digits land, so that both
 * OffsetMapping directions can translate positions by counting digits.
 */
package com.brironex.newlogin.screens

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

import com.google.i18n.phonenumbers.PhoneNumberUtil

class PhoneVisualTransformation(
    val countryIso: String,
) : VisualTransformation {
    override fun filter(text: AnnotatedString): TransformedText {
        val raw = text.text
        if (raw.isEmpty()) return TransformedText(text, OffsetMapping.Identity)

        // A new formatter is taken on each call because the as-you-type formatter keeps state
        // between inputDigit calls, and reusing it would append to earlier input.
        val formatter = PhoneNumberUtil
            .getInstance()
            .getAsYouTypeFormatter(countryIso)
        val sb = StringBuilder()
        // inputDigit returns the whole formatted text so far, so the builder is cleared each time
        // and only the result for the last character is kept.
        for (ch in raw) {
            sb.clear()
            sb.append(formatter.inputDigit(ch))
        }
        val formatted = sb.toString()

        // Index of each digit in the formatted text. For a formatted "(202) 5" this is [1, 2, 3,
        // 6].
        val digitPositions = formatted.indices.filter { formatted[it].isDigit() }

        val offsetMapping = object : OffsetMapping {
            override fun originalToTransformed(offset: Int): Int {
                // Raw offset n lands on the nth digit. With [1, 2, 3, 6], offset 2 maps to 3, and
                // offset 4, the end of the input, maps to the formatted length of 7.
                if (offset >= digitPositions.size) return formatted.length
                return digitPositions[offset]
            }
            // Counts the digits before the formatted offset and caps the count at raw.length.
            // Offset 5 in "(202) 5" gives 3.
            override fun transformedToOriginal(offset: Int): Int {
                var count = 0
                for (i in 0 until offset.coerceAtMost(formatted.length)) {
                    if (formatted[i].isDigit()) count++
                }
                return count.coerceAtMost(raw.length)
            }
        }
        return TransformedText(AnnotatedString(formatted), offsetMapping)
    }
}
