package com.brironex.ui.compose.components

/** A card with a title, a subtitle and one button. */
data class TitleSubtitleButtonCardDisplay(val title: String, val subtitle: String, val buttonTitle: String)
