/*
 * Inflates a fixed protocols layout and forwards a tap anywhere on the view to an optional
 * listener. With no listener set, taps do nothing.
 */
package com.brironex.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.brironex.BriroNex.R

class CovidProtocolsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface OnClickListener {
        fun onClick()
    }

    var listener: OnClickListener? = null

    init {
        View.inflate(context, R.layout.view_covid_protocols, this)

        setOnClickListener { listener?.onClick() }
    }
}
