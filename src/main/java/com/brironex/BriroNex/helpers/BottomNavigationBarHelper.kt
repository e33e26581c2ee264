/*
 * Applies a two-state icon tint to a BottomNavigationView, with one color for the selected item
 * and another for every other item.
 */
package com.brironex.BriroNex.helpers

import android.content.res.ColorStateList
import com.google.android.material.bottomnavigation.BottomNavigationView

object BottomNavigationBarHelper {

    @JvmStatic
    fun tintIconColor(
            bottomNavigationView: BottomNavigationView,
            selectedColor: Int,
            unselectedColor: Int
    ) {
        // Colors pair with the state specs below by index: the first goes with state_selected, the
        // second with its negation.
        val colorStates = intArrayOf(selectedColor, unselectedColor)

        // selected / not selected
        val states = arrayOf(
                intArrayOf(android.R.attr.state_selected),
                intArrayOf(-android.R.attr.state_selected)
        )
        bottomNavigationView.itemIconTintList = ColorStateList(states, colorStates)
    }
}
