/*
 * Holds a titled text and whether it starts expanded; collapsed by default.
 */
package com.brironex.ui.compose.components

class ExpandableTextViewDisplay (
    val title: String,
    val text: String,
    val startExpanded: Boolean = false
)
