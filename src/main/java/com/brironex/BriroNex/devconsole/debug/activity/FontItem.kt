/*
 * Pairs a display name with a text style resource id.
 */
package com.brironex.BriroNex.devconsole.debug.activity

import androidx.annotation.StyleRes

class FontItem(
    val name: String,
    @StyleRes val style: Int
)
