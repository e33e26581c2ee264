package com.brironex.data

/** A tag in a product page header. */
sealed class HeaderTag(val text: String) {
    class Review(text: String) : HeaderTag(text)
    class AccessProgram(text: String) : HeaderTag(text)
    class Discount(text: String) : HeaderTag(text)
}
