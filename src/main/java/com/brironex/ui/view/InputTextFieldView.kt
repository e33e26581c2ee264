package com.brironex.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.brironex.BriroNex.R
import com.brironex.BriroNex.databinding.ViewInputFieldBinding
import com.brironex.ui.text.validation.Field
import com.brironex.ui.text.validation.Validity
import com.brironex.ui.utils.KeyboardUtils

/**
 * A custom view that handles input from a user. It hosts a bold text view, the hint, and a
 * textInputEditText, the part where the user enters their text.
 *
 * @see setHint
 * @see setEndIconListener
 * @see showError
 * @see hideError
 * @property binding view binding that's created using the included XML layout.
 */
open class InputTextFieldView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * A touch on the outer layout moves focus into the text field. The field is made focusable in
     * touch mode first, because without that `requestFocus` can be refused after a touch. Views
     * that are not a `TextInputLayout` are ignored.
     */
    private val onInputTextLayoutClickListener = View.OnClickListener { view ->
        (view as? TextInputLayout)?.let { textInputLayout: TextInputLayout ->
            binding.childView.isFocusableInTouchMode = true
            binding.childView.requestFocus()
        }
    }

    /**
     * This focus handler is attached to the inner edit text only. It opens the keyboard on focus
     * and updates the label, the selected state and the outer listener.
     */
    private val onInputTextFocusChange = OnFocusChangeListener { view, hasFocus ->
        if (view !is TextInputEditText) return@OnFocusChangeListener
        if (hasFocus) {
            KeyboardUtils.showSoftKeyboard(context, binding.childView)
        }
        binding.parentTextView.isSelected = hasFocus
        // This reduces to `hasFocus || text is not empty`. The label stays up after leaving a
        // filled field and drops back only when the field is empty and unfocused.
        showLabel(
            !hasFocus && !view.text.isNullOrEmpty() || hasFocus
        )
        // Inside this lambda, `this` is the `InputTextFieldView`. A focus listener set on this
        // view therefore hears the inner field's focus changes, and receives this view as the
        // source.
        onFocusChangeListener?.onFocusChange(this, hasFocus)
        isSelected = hasFocus
    }

    /**
     * The listeners above read `binding` only inside lambdas that run after `init`, so it is set
     * before any use.
     */
    private lateinit var binding: ViewInputFieldBinding

    init {
        // Because `attachToParent` is true, the layout's views become direct children of this
        // `ConstraintLayout`.
        binding = ViewInputFieldBinding.inflate(
            android.view.LayoutInflater.from(context),
            this,
            true
        )
        // When there are no XML attributes, nothing is read here and the edit text keeps its own
        // defaults.
        attrs?.let {
            val typedArray = context.theme.obtainStyledAttributes(
                it,
                R.styleable.InputTextFieldView,
                0, 0
            )
            try {
                setHint(typedArray.getString(R.styleable.InputTextFieldView_android_hint).orEmpty())
                // The fallbacks are plain text, the "next" IME action, and `Int.MAX_VALUE`, which
                // in effect puts no cap on length.
                binding.childView.inputType = typedArray.getInt(
                    R.styleable.InputTextFieldView_android_inputType,
                    InputType.TYPE_CLASS_TEXT
                )
                binding.childView.imeOptions = typedArray.getInt(
                    R.styleable.InputTextFieldView_android_imeOptions,
                    EditorInfo.IME_ACTION_NEXT
                )
                setHelperText(
                    typedArray.getString(R.styleable.InputTextFieldView_helperText).orEmpty()
                )
                setEndIconDrawable(
                    typedArray.getDrawable(R.styleable.InputTextFieldView_endIconDrawable)
                )
                setMaxTextLength(
                    typedArray.getInt(R.styleable.InputTextFieldView_android_maxLength, Int.MAX_VALUE)
                )
            } finally {
                // Recycling in `finally` returns the typed array even if one of the setters
                // throws.
                typedArray.recycle()
            }
        }
        binding.parentTextView.typeface = ResourcesCompat.getFont(context, R.font.body_text_bold)
        binding.childView.typeface = ResourcesCompat.getFont(context, R.font.body_text_medium)
        setListeners()
    }

    /**
     * An end icon shown as the right-most icon. It becomes visible when a drawable is supplied.
     * Clicks on it can be received through [setEndIconListener].
     */
    fun setEndIconDrawable(iconDrawable: Drawable?) {
        binding.endIcon.setImageDrawable(iconDrawable)
        // A null drawable clears the image but does not hide an icon that is already visible.
        iconDrawable?.let { binding.endIcon.visibility = View.VISIBLE }
    }

    /**
     * The hint that displays during or prior to input. An empty hint is ignored.
     */
    fun setHint(hint: String) {
        // An empty hint leaves any earlier hint in place.
        if (hint.isEmpty()) return
        binding.parentTextView.hint = hint
        binding.childView.hint = hint
    }

    fun setInputType(inputType: Int) {
        binding.childView.inputType = inputType
    }

    /**
     * Shows the given text as helper text underneath the [binding.childView]. Empty text is ignored.
     *
     * @see hideError
     * @see showError
     */
    private fun setHelperText(text: String) {
        if (text.isEmpty()) return

        binding.helperText.text = text
        binding.helperText.setTextColor(
            ContextCompat.getColor(context, R.color.black)
        )
        binding.helperText.visibility = View.VISIBLE
    }

    /**
     * The max input length the user can enter in letter count.
     */
    private fun setMaxTextLength(length: Int) {
        binding.childView.setMaxLength(length)
    }

    /**
     * Sets a listener that fires whenever the end icon is clicked.
     */
    fun setEndIconListener(listener: View.OnClickListener) {
        binding.endIcon.setOnClickListener(listener)
    }

    /*
    * If the given field is invalid and carries an error, this method shows that error's message
    * in the InputTextFieldView's error; otherwise the error is hidden.
    */
    fun showValidationErrorFromField(field: Field<*>) {
        val validity = field.validity
        // The error is nullable. An invalid field without an error hides the message, just as a
        // valid field does.
        if (validity is Validity.Invalid && validity.error != null) {
            showError(getString(validity.error.errorMessageRes))
         } else {
            hideError()
        }
    }

    fun setOnEditorActionListener(listener: TextView.OnEditorActionListener) {
        binding.childView.setOnEditorActionListener(listener)
    }

    fun setListeners() {
        binding.parentTextView.setOnClickListener(onInputTextLayoutClickListener)
        binding.childView.onFocusChangeListener = onInputTextFocusChange
    }

    private fun getString(res: Int): String {
        return context.getString(res)
    }

    fun showError(errorMessage: String) {
        binding.helperText.setText(errorMessage)
        binding.helperText.setTextColor(ContextCompat.getColor(context, R.color.error_red))
        binding.helperText.visibility = View.VISIBLE
        binding.parentTextView.background =
            ContextCompat.getDrawable(context, R.drawable.edit_text_error_background)
    }

    fun hideError() {
        binding.helperText.setText("")
        binding.helperText.visibility = View.GONE
        binding.parentTextView.background =
            ContextCompat.getDrawable(context, R.drawable.edit_text_background)
        // Only `GONE` is turned back to visible. `INVISIBLE` is left as it is.
        if (binding.endIcon.visibility == View.GONE) {
            binding.endIcon.visibility = View.VISIBLE
        }
    }

    /**
     * The hint, gravity and font change together. The regular font is used while the label shows,
     * and otherwise the medium font that `init` sets.
     */
    fun showLabel(shouldShow: Boolean) {
        binding.parentTextView.isHintEnabled = shouldShow
        binding.parentTextView.gravity = if (shouldShow) Gravity.NO_GRAVITY else Gravity.CENTER_VERTICAL
        binding.childView.typeface = ResourcesCompat.getFont(
            context,
            if (shouldShow) R.font.body_text_regular else R.font.body_text_medium
        )
    }


    fun addTextChangedListener(watcher: TextWatcher) {
        binding.childView.addTextChangedListener(watcher)
    }

    fun removeTextChangedListener(watcher: TextWatcher) {
        binding.childView.removeTextChangedListener(watcher)
    }

    fun setText(text: String) {
        binding.childView.setText(text)
        // The label follows the text alone, not focus. Setting "" while focused hides the label
        // until focus changes again.
        showLabel(text.isNotEmpty())
    }

    fun getText(): Editable? {
        return binding.childView.text
    }

    /** Property forms of getText/setText and setHint, as Kotlin callers write them. */
    var text: CharSequence?
        @JvmName("textValue") get() = getText()
        @JvmName("textValue") set(value) = setText(value?.toString().orEmpty())

    var hint: String
        get() = binding.childView.hint?.toString().orEmpty()
        @JvmName("hintValue") set(value) = setHint(value)
}
