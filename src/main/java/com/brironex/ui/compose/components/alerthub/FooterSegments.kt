/*
 * Holds two footer text pieces; both default to empty text.
 */
package com.brironex.ui.compose.components.alerthub

data class FooterSegments(
    val reasonPrefix: String = "",
    val pinnedSuffix: String = "",
)
