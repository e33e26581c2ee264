/*
 * Carries the title, image, arrow flag and click action for one row.
 */
package com.brironex.ui.compose.components

data class IconActionRowDisplay(
    val title: String,
    val imageResId: Int,
    val shouldShowArrow: Boolean,
    val onClick: () -> Unit
)
