package com.brironex.ui.compose.components

/** What the theatre-frequency sheet shows: its title, question, answer options and actions. */
data class TheatreFrequencySheetDisplay(
    val title: String,
    val subtitle: String,
    val options: List<String>,
    val onOptionSelected: (String) -> Unit,
    val dismissAction: () -> Unit,
)
