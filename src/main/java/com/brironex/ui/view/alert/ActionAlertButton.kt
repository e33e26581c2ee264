/*
 * Inflates a label and a progress view and swaps between them, while the label text follows
 * whether an alert is set.
 */
package com.brironex.ui.view.alert

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.brironex.BriroNex.R

/** An alert toggle drawn as an action button: "Set alert" or "Cancel alert", a spinner while busy. */
class ActionAlertButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AlertButtonBase(context, attrs) {
    private val label: TextView
    private val progress: View

    init {
        inflate(context, R.layout.view_action_alert_button, this)
        label = findViewById(R.id.action_alert_button_label)
        progress = findViewById(R.id.progress)
        // Shows the label for the inherited mIsAlertSet once both views are found.
        changeButtonState(mIsAlertSet, false)
    }

    override fun changeButtonState(isSetClick: Boolean, animated: Boolean) {
        // Any state change ends a shown spinner and records it as hidden.
        mIsProgressShown = false
        hideProgressInternal()
        label.setText(if (isSetClick) R.string.show_details_cancel_alert else R.string.show_details_set_alert)
    }

    override fun hideProgressInternal() {
        // INVISIBLE rather than GONE keeps each view's space, so the button keeps its size while
        // swapping.
        progress.visibility = View.INVISIBLE
        label.visibility = View.VISIBLE
    }

    override fun showProgressInternal() {
        label.visibility = View.INVISIBLE
        progress.visibility = View.VISIBLE
    }
}
