/*
 * Sets a card's height to wrap its content in dialog style and to fill its parent otherwise; the
 * card's layout params must be MarginLayoutParams.
 */
package com.talsano.surveys.presentation.base.micro

import android.view.ViewGroup

import androidx.cardview.widget.CardView

internal fun CardView.adjustCardHeightToPresentationStyle(isDialog: Boolean) {
    layoutParams.let { currentParams ->
        (currentParams as ViewGroup.MarginLayoutParams).height = if (isDialog) {
            ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            ViewGroup.LayoutParams.MATCH_PARENT
        }
        layoutParams = currentParams
    }
}
