package com.brironex.ui.compose.components

import androidx.annotation.DrawableRes

/** What an info bottom sheet shows: icon (drawable or remote), header, markdown body and up to two buttons. */
data class BottomSheetInfoDisplay(
    @DrawableRes val iconDrawableId: Int?,
    val headerText: String,
    val bodyText: String,
    val leftActionButtonText: String?,
    val rightActionButtonText: String?,
    val showCloseButton: Boolean,
    val showDragHandle: Boolean,
    val draggable: Boolean,
    val iconUrl: String?,
) {
    fun isDraggable() = draggable
}
