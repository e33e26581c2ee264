/*
 * A dialog with one text input whose text is copied into a Field checked by the supplied
 * validator. Each edit clears any shown error and updates the field. Errors appear when the input
 * loses focus or when a submit fails validation. The accept button and the keyboard Done action
 * both run the same submit check, and only a valid field reaches onSubmitAction.
 */
package com.brironex.ui.view.dialogs

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import com.brironex.BriroNex.R
import com.brironex.ui.text.validation.Field
import com.brironex.ui.text.validation.Validity
import com.brironex.ui.view.ActionButton
import com.brironex.ui.view.FontTextView
import com.brironex.ui.view.InputTextFieldView
import com.brironex.ui.view.showOrHideWithCondition

class KondoInputDialog(
        context: Context,
        titleText: String,
        promptText: String?,
        inputHintText: String,
        initialText: String?,
        actionButtonTitle: String,
        validator: (String) -> Validity,
        private val onSubmitAction: (Field<String>, KondoInputDialog) -> Unit
): KondoDialogBase (context, R.layout.dialog_single_input, titleText) {
    /**
     * The field starts empty and is updated only by the text watcher, so its validity follows the
     * current input text.
     */
    private val field = Field("", validator)
    init {
        // The window is neither resized nor panned when the keyboard opens.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        findViewById<FontTextView>(R.id.input_prompt_text).showOrHideWithCondition ({
            !promptText.isNullOrEmpty()
        }){
            it.text = promptText
        }
        findViewById<InputTextFieldView>(R.id.input_field).hint = inputHintText
        findViewById<InputTextFieldView>(R.id.input_field).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // A null Editable is stored as an empty string.
            override fun afterTextChanged(s: Editable?) {
                findViewById<InputTextFieldView>(R.id.input_field).hideError()
                field.contents = s?.toString() ?: ""
            }
        })

        // Errors show only when focus leaves the input, not on focus gain or while typing.
        findViewById<InputTextFieldView>(R.id.input_field).onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) return@OnFocusChangeListener
            showErrorMessage()
        }

        // Returning false leaves the action unconsumed, so default Done handling still runs after
        // the check.
        findViewById<InputTextFieldView>(R.id.input_field).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onSubmitClicked()
            }
            return@setOnEditorActionListener false
        }

        // Initial text is set after the watcher is added, so the watcher can copy it into the
        // field. Null or empty initial text leaves the field empty.
        if (!initialText.isNullOrEmpty()) {
            findViewById<InputTextFieldView>(R.id.input_field).setText(initialText)
        }
        findViewById<ActionButton>(R.id.accept_button).text = actionButtonTitle
        findViewById<ActionButton>(R.id.accept_button).setOnClickListener { onSubmitClicked() }
    }

    /**
     * The dialog does not dismiss itself; it passes itself to the callback so the caller can close
     * it.
     */
    private fun onSubmitClicked() {
        if (field.validity.isValid) {
            onSubmitAction(field, this)
        } else {
            showErrorMessage()
        }
    }

    private fun showErrorMessage() {
        findViewById<InputTextFieldView>(R.id.input_field).showValidationErrorFromField(field)
    }
}
