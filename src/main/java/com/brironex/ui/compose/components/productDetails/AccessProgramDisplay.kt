package com.brironex.ui.compose.components.productDetails

import androidx.annotation.DrawableRes

/** A lottery or rush card on the product page. */
data class AccessProgramDisplay(
    val heading: String?,
    @DrawableRes val backgroundImageRes: Int,
    @DrawableRes val ticketIconRes: Int,
    val title: String,
    val description: String,
    val ctaButtonText: String,
    val footerText: String?,
    val modalButtonText: String,
    val modalTitle: String,
    val accessProgramType: AccessProgramType,
    val alertSet: Boolean,
)
