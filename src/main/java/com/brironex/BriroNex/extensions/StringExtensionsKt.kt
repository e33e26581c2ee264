/*
 * Builds styled text from plain strings in two forms: Android Spannable for views (spans placed at
 * substring positions, struck-through prices, click handlers) and Compose AnnotatedString
 * (markdown-style bold, one bold substring, a trailing annotated link). toSpannableWithBold and
 * toSpannableWithItalic both go through addSpannableTo, which gets its positions from
 * allIndicesOf. The rest are standalone text utilities: title and snake casing, blank filtering,
 * and splitting a "MM/YY" string.
 */
@file:JvmName("StringExtensionsKt")

package com.brironex.BriroNex.extensions

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.view.View

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.core.content.ContextCompat

import com.brironex.BriroNex.R
import com.brironex.ui.view.ClickableText

import java.util.Locale

/**
 * The lazy .+? makes "**a** and **b**" give two matches, a and b, not one that spans both; group 1
 * is the inner text and needs at least one character, and . does not cross line breaks, so "****"
 * never matches.
 */
val BoldMarkdownRegex = Regex("\\*\\*(.+?)\\*\\*")

/**
 * Splits on single spaces only, so repeated spaces survive as empty words and tabs or newlines do
 * not break words; "hELLO wORLD" becomes "Hello World".
 */
fun String.toTitleCase(locale: Locale = Locale.getDefault()): String =
    split(" ").joinToString(" ") { word ->
        word.lowercase(locale).capitalize(locale)
    }

/**
 * Collects overlapping matches because each search restarts one past the previous hit:
 * "aaaa".allIndicesOf("aa") gives [0, 1, 2].
 */
fun String.allIndicesOf(string: String): List<Int> {
    val indices = mutableListOf<Int>()
    var index = indexOf(string)
    while (index >= 0) {
        indices.add(index)
        // The takeIf ends the loop when a search does not move forward; for an empty needle on
        // "ab" the hits are 0, 1 and 2, and the search from 3 returns 2 again, which stops it.
        index = indexOf(string, index + 1).takeIf { it > index } ?: -1
    }

    return indices
}

fun String.toSpannableWithBold(stringToBold: String): Spannable = addSpannableTo(stringToBold, StyleSpan(Typeface.BOLD))
fun String.toSpannableWithItalic(stringToItalicize: String): Spannable = addSpannableTo(stringToItalicize, StyleSpan(Typeface.ITALIC))

/**
 * setSpan is called with the same what object for each start offset, over start to start plus the
 * needle length; EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
 */
fun String.addSpannableTo(string: String, what: Any): Spannable {
    val indices = allIndicesOf(string)
    val spannable = SpannableString(this)

    indices.forEach { startIndex ->
        spannable.setSpan(
            what,
            startIndex,
            startIndex + string.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    return spannable
}

/**
 * Strikes through and colours the whole string, with blueberry_80 as the default colour resource;
 * an empty string gets zero-length spans.
 */
fun String.toStruckThroughPrice(context: Context, @ColorRes colorRes: Int = R.color.blueberry_80): Spannable {
    val spannableString = SpannableString(this)
    spannableString.setSpan(StrikethroughSpan(), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    spannableString.setSpan(
        ForegroundColorSpan(ContextCompat.getColor(context, colorRes)),
        0,
        length,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )

    return spannableString
}

/**
 * Each ClickableText gets its own ClickableSpan that runs its listener and sets underline, colour
 * and typeface when drawn; only the first occurrence of each text is linked.
 */
fun String.toClickableSpan(
    context: Context,
    clickableTexts: List<ClickableText>,
    shouldUnderline: Boolean,
    @ColorInt clickableColor: Int,
    clickableTypeface: Typeface?,
): Spannable {
    val spannableString = SpannableString(this)

    clickableTexts.forEach { clickableText ->
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                clickableText.onClickListener.invoke()
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = shouldUnderline
                ds.color = clickableColor
                ds.typeface = clickableTypeface
            }
        }

        val textStartIndex = indexOf(clickableText.text)
        val textEndIndex = indexOf(clickableText.text) + clickableText.text.length
        // A missing text gives -1 and is skipped, since the end index is only meaningful once the
        // start is found.
        if (textStartIndex >= 0) {
            spannableString.setSpan(clickableSpan, textStartIndex, textEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    return spannableString
}

/**
 * Null or empty input yields an empty string; only a lowercase first character is changed, using
 * the locale's title case, so "élan" becomes "Élan" and "Élan" stays as it is.
 */
fun String?.capitalize(locale: Locale): String {
    return this?.takeIf { it.isNotEmpty() }?.replaceFirstChar {
        if (it.isLowerCase()) it.titlecase(locale) else it.toString()
    }.orEmpty()
}

fun String.takeIfNotBlank(): String? = takeIf { it.isNotBlank() }

/**
 * Copies the text between matches unchanged and adds each match's inner text in bold and
 * boldColor, dropping the asterisks: "Pay **now** today" yields "Pay now today" with only "now"
 * styled.
 */
fun String.toAnnotatedStringWithBoldMarkdown(boldColor: Color): AnnotatedString {
    return buildAnnotatedString {
        var lastEndIndex = 0
        BoldMarkdownRegex.findAll(this@toAnnotatedStringWithBoldMarkdown).forEach { matchResult ->
            append(this@toAnnotatedStringWithBoldMarkdown.substring(lastEndIndex, matchResult.range.first))
            withStyle(style = SpanStyle(color = boldColor, fontWeight = FontWeight.Bold)) {
                append(matchResult.groupValues[1])
            }
            // range.last is the final closing asterisk, so the next plain slice starts just after
            // it; the append after the loop adds the tail, or the whole string when nothing
            // matched.
            lastEndIndex = matchResult.range.last + 1
        }
        append(this@toAnnotatedStringWithBoldMarkdown.substring(lastEndIndex))
    }
}

/**
 * Styles only the first occurrence: in "Total 15 EUR", "15" is bolded from 6 to 8; a null target
 * returns the text unstyled, and a missing target appends it with no style.
 */
fun String.withBoldSubstring(textToBold: String?, boldFont: Font = Font(R.font.aktivgrotesk_bold)): AnnotatedString {
    if (textToBold == null) return AnnotatedString(this)

    val startIndex = this.indexOf(textToBold)
    val endIndex = startIndex + textToBold.length
    return buildAnnotatedString {
        append(this@withBoldSubstring)
        if (startIndex >= 0 && startIndex <= endIndex) {
            addStyle(
                style = SpanStyle(fontFamily = FontFamily(boldFont)),
                start = startIndex,
                end = endIndex
            )
        }
    }
}

fun String.withLearnMoreLink(annotationUrl: String): AnnotatedString {
    return buildAnnotatedString {
        append("${this@withLearnMoreLink} ")
        withStyle(SpanStyle(textDecoration = TextDecoration.Underline)) {
            append("Learn more")
        }
        // length is the builder's length after appending, and "Learn more" has 10 characters, so
        // the annotation covers just the link text: for "Terms apply" (11 characters) the total is
        // 22 and the range is 12 to 22.
        addStringAnnotation("learn more", annotationUrl, length - 10, length)
    }
}

/**
 * Expects "MM/YY". "07/25" gives ("07", "2025"); a missing or non-numeric year gives null.
 */
fun String.monthAndYear(): Pair<String?, String?> {
    if (this.isEmpty()) return Pair(null, null)
    
    // Without a slash, parts has one element, so "07" gives ("07", null); a third part is ignored,
    // and the month is not checked to be numeric.
    val parts = this.split("/")
    val month = parts[0].takeIf { it.isNotEmpty() }
    // toUIntOrNull rejects signs and non-digits; a valid year is added to 2000, so "/25" gives
    // (null, "2025").
    val year = parts.getOrNull(1)?.toUIntOrNull()?.plus(2000u)?.toString()
    
    return Pair(month, year)
}

/**
 * Inserts underscores at case changes and letter-to-digit boundaries, turns any other
 * non-alphanumeric character into an underscore, collapses repeats, lowercases and trims
 * underscores at the edges; a digit followed by a letter is not split.
 */
val String.snakeCase: String
    get() {
        // Step one splits an acronym from the next word, so "HTTPServer" ends as "http_server";
        // steps two and three turn "userID2" into "user_ID_2", which ends as "user_id_2".
        return this
            .replace(Regex("([A-Z]+)([A-Z][a-z])"), "$1_$2")
            .replace(Regex("([a-z])([A-Z])"), "$1_$2")
            .replace(Regex("([a-zA-Z])([0-9])"), "$1_$2")
            .replace(Regex("[^A-Za-z0-9]"), "_")
            .replace(Regex("_+"), "_")
            .lowercase()
            .trim('_')
    }
