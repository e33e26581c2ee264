/*
 * Shows contact details as one text block and reports a tap anywhere on the view as an edit
 * request.
 */
package com.brironex.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.brironex.BriroNex.R
import com.brironex.data.utils.join

class ContactDetailsSummaryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(
    context,
    attrs,
    defStyleAttr
) {
    var listener: Listener? = null

    init {
        inflate(context, R.layout.view_contact_details_summary, this)
        // listener is read when the tap happens, so one set after construction still gets clicks;
        // while it is null, taps do nothing.
        setOnClickListener { listener?.onEditClicked() }
    }

    fun setDetails(name: String, email: String, phone: String) {
        // Name, email and phone are combined with newline separators by join.
        findViewById<FontTextView>(R.id.contact_details_label).text = listOf(name, email, phone).join("\n")
    }

    interface Listener {
        fun onEditClicked()
    }
}
