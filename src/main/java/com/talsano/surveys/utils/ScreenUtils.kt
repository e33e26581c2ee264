package com.talsano.surveys.utils

import android.content.res.Resources

object ScreenUtils {
    /** Tablets and other screens at least 600dp wide on their short side. */
    fun isWideScreen(resources: Resources): Boolean = resources.configuration.smallestScreenWidthDp >= 600
}
