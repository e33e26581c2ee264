/*
 * Provides a collapsible voucher entry row. A link opens the input and the soft keyboard. While
 * the input is open, a text watcher shows Cancel when the input is empty and Apply when it has
 * text. Apply passes the upper-cased code to Listener, and setVoucherAppliedText replaces the
 * whole row with a confirmation message.
 */
package com.brironex.ui.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.textfield.TextInputEditText
import com.brironex.BriroNex.R
import android.widget.TextView
import com.brironex.ui.utils.KeyboardUtils


class AddVoucherView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val enter_voucher_button get() = findViewById<TextView>(R.id.enter_voucher_button)
    private val cancel_action get() = findViewById<TextView>(R.id.cancel_action)
    private val apply_action get() = findViewById<TextView>(R.id.apply_action)
    private val voucher_container get() = findViewById<InputTextFieldView>(R.id.voucher_container)
    private val voucher_applied_text get() = findViewById<TextView>(R.id.voucher_applied_text)

    /**
     * Called only from the Apply action. Apply is normally visible only when the input has text.
     */
    interface Listener {
        fun onVoucherSubmitted(voucherCode: String)
    }

    var listener: Listener? = null

    init {
        inflate(context, R.layout.view_add_voucher, this)

        enter_voucher_button.addUnderline()
        cancel_action.addUnderline()
        apply_action.addUnderline()

        enter_voucher_button.setOnClickListener {
            onEnterVoucherClick()
        }

        cancel_action.setOnClickListener {
            onCancelClick()
        }

        apply_action.setOnClickListener {
            onApplyClick()
        }

        // Update cancel/apply action based on whether there is text in the edittext
        voucher_container.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                voucher_container.text?.toString().let {
                    if (it.isNullOrEmpty()) {
                        showCancel()
                    }
                    else {
                        showApply()
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) { }
        })

    }

    /**
     * The order matters here: showEditText(false) makes the link visible again, so the link must
     * be hidden afterwards.
     */
    fun setVoucherAppliedText(appliedCode: String) {
        voucher_applied_text.text = context.getString(R.string.checkout_payment_voucher_applied, appliedCode)
        voucher_applied_text.visibility = View.VISIBLE
        showEditText(false)
        enter_voucher_button.visibility = View.GONE
    }

    /**
     * Setting the text fires the watcher, so Apply or Cancel updates to match the new code.
     */
    fun setVoucherCode(code: String) {
        voucher_container.setText(code)
    }

    private fun onEnterVoucherClick() {
        showEditText(true)
        // The keyboard and focus go to the inner child_view edit text, not to the container.
        KeyboardUtils.showSoftKeyboard(context, voucher_container.findViewById<TextInputEditText>(R.id.child_view))
        voucher_container.findViewById<TextInputEditText>(R.id.child_view).requestFocus()
    }

    /**
     * The typed text is kept, so reopening the input shows Apply with the old code.
     */
    private fun onCancelClick() {
        KeyboardUtils.hideSoftKeyboard(context, this)
        showEditText(false)
        voucher_container.hideError()
    }

    /**
     * The text is not trimmed. Kotlin's uppercase() ignores locale, so "abc1" becomes "ABC1" on
     * every device. The input stays open, and what happens next is left to the listener.
     */
    private fun onApplyClick() {
        val voucher = voucher_container.text?.toString() ?: ""
        KeyboardUtils.hideSoftKeyboard(context, this)
        voucher_container.findViewById<TextInputEditText>(R.id.child_view).clearFocus()
        listener?.onVoucherSubmitted(voucher.uppercase())
    }

    private fun showApply() {
        switchActionText(true)
    }

    private fun showCancel() {
        switchActionText(false)
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden action's space, so swapping the two actions does
     * not shift the layout.
     */
    private fun switchActionText(showApply: Boolean) {
        apply_action.visibility = if (showApply) View.VISIBLE else View.INVISIBLE
        cancel_action.visibility = if (showApply) View.INVISIBLE else View.VISIBLE
    }

    fun showEditText(show: Boolean) {
        // Show either edit text or link to edit text
        enter_voucher_button.visibility = if (show) View.GONE else View.VISIBLE
        voucher_container.visibility = if (show) View.VISIBLE else View.GONE
        val textValue = voucher_container.text
        if (textValue.isNullOrEmpty() && show) {
            showCancel()
        }
        else if (show) {
            showApply()
        }
        else {
            // When the input is closed, both actions are GONE, so they take up no space next to
            // the link.
            apply_action.visibility = View.GONE
            cancel_action.visibility = View.GONE
        }
    }

}
