package com.brironex.ui.compose.components

/** The heading is Markdown. */
data class AviosFooterBannerDisplay(val heading: String)
