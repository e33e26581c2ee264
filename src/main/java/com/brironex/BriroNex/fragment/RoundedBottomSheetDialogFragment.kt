package com.brironex.BriroNex.fragment

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.brironex.BriroNex.R

/**
 * Base of the app's bottom sheets: rounded sheet theme, opened expanded, its height kept between
 * the given shares of the screen height.
 */
open class RoundedBottomSheetDialogFragment : BottomSheetDialogFragment() {
    open val maxPercentageOfScreenSize: Double = 1.0
    open val minPercentageOfScreenSize: Double = 0.0

    override fun getTheme(): Int = R.style.AppBottomSheetDialogTheme

    override fun onStart() {
        super.onStart()
        val sheet = dialog?.findViewById<View>(R.id.design_bottom_sheet) ?: return
        val screenHeight = resources.displayMetrics.heightPixels
        val behavior = BottomSheetBehavior.from(sheet)
        behavior.maxHeight = (screenHeight * maxPercentageOfScreenSize).toInt()
        sheet.minimumHeight = (screenHeight * minPercentageOfScreenSize).toInt()
        behavior.skipCollapsed = true
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
