/*
 * Maps each of the two text color choices to its color resource.
 */
package com.brironex.BriroNex.activity

import com.brironex.BriroNex.R

enum class PrimaryTextColor {
    BLACK,
    WHITE,
    ;

    fun getPrimaryTextColor(): Int = when (this) {
        BLACK -> R.color.black
        WHITE -> R.color.white
    }
}
