/*
 * Holds the title and subtitle strings for an Avios order card.
 */
package com.brironex.ui.compose.components

public data class AviosOrderCardDisplay(
    val title: String,
    val subtitle: String
)
