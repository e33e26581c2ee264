package com.brironex.ui.compose.components

import com.brironex.data.Modal

/** A promotional banner card; [modal] opens when it is tapped, if set. */
data class PromotionCardViewDisplay(val title: String, val subtitle: String?, val imageUrl: String, val modal: Modal?)
