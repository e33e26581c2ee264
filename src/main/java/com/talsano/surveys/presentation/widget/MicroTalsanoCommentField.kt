package com.talsano.surveys.presentation.widget

import android.content.Context
import android.graphics.Rect
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.presentation.theming.ColorHelper
import com.talsano.surveys.presentation.theming.MicroDrawableFactory

/** Optional comment input under an answer: a label and a multi-line text field. */
class MicroTalsanoCommentField @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttrs: Int = 0,
) : FrameLayout(context, attrs, defStyleAttrs) {
    private val labelView: TextView
    private val inputView: EditText
    private var watcher: TextWatcher? = null

    init {
        inflate(context, R.layout.view_micro_comment_field, this)
        labelView = findViewById(R.id.view_micro_comment_field_label)
        inputView = findViewById(R.id.view_micro_comment_field_input)
    }

    var label: String
        get() = labelView.text.toString()
        set(value) {
            labelView.text = value
            labelView.isVisible = value.isNotBlank()
        }

    var inputHint: String
        get() = inputView.hint?.toString().orEmpty()
        set(value) {
            inputView.hint = value
        }

    fun inject(colorScheme: MicroColorScheme) {
        labelView.setTextColor(colorScheme.question)
        inputView.setTextColor(colorScheme.answer)
        inputView.setHintTextColor(ColorHelper.getArgbValue(colorScheme.answer, 0.5f))
        inputView.background = MicroDrawableFactory.createAnswerItemBackground(context, colorScheme, false)
    }

    /** Shows text and reports each edit; a rebind replaces the previous listener. */
    fun bindTextInput(text: String, onTextChanged: (String) -> Unit) {
        watcher?.let(inputView::removeTextChangedListener)
        if (inputView.text.toString() != text) inputView.setText(text)
        watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) = onTextChanged(s?.toString().orEmpty())
        }.also(inputView::addTextChangedListener)
    }

    /** Keyboard type and autofill hint of the input, e.g. for a form's email field. */
    fun setInputType(inputType: Int, autofillHint: String?) {
        inputView.inputType = inputType
        inputView.minLines = 1
        autofillHint?.let { inputView.setAutofillHints(it) }
    }

    fun setOnInputFocus(onFocus: () -> Unit) {
        inputView.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) onFocus() }
    }

    fun clearInputFocus() = inputView.clearFocus()

    /** Scrolls the enclosing list or scroll view until the whole field shows. */
    fun scrollTo() {
        requestRectangleOnScreen(Rect(0, 0, width, height), false)
    }
}
