/*
 * Shows a point's disclaimer as HTML text, with a consent checkbox that appears only when the
 * settings ask for it. Expected use is inject for colours, then bindData for text, visibility and
 * the restored checked state, and setOnCheckboxToggle to hear changes. currentUiState stores the
 * checked state under the same key that bindData reads back, so passing it as savedInstanceState
 * restores the checkbox.
 */
package com.talsano.surveys.presentation.widget

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.talsano.surveys.R
import com.talsano.surveys.entities.attributes.MicroTalsanoSelectionType
import com.talsano.surveys.entities.survey.questions.DisclaimerSettings
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.presentation.theming.MicroSelectionDrawableFactory

/** The point's disclaimer text with its optional consent checkbox. */
class MicroDisclaimerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttrs: Int = 0,
) : FrameLayout(context, attrs, defStyleAttrs) {
    private val checkBox: CheckBox
    private val textView: TextView
    /**
     * Null until setOnCheckboxToggle is called, so toggles before then reach no one.
     */
    private var onCheckboxToggle: (() -> Unit)? = null

    init {
        // The layout must be inflated before the lookups below, and it must contain both ids.
        inflate(context, R.layout.view_micro_disclaimer, this)
        checkBox = findViewById(R.id.view_micro_disclaimer_checkbox)
        textView = findViewById(R.id.view_micro_disclaimer_text)
        // LinkMovementMethod makes the links in the HTML text clickable.
        textView.movementMethod = LinkMovementMethod.getInstance()
        // Fires on every change of the checked state, including the one bindData makes when it
        // restores a checked box.
        checkBox.setOnCheckedChangeListener { _, _ -> onCheckboxToggle?.invoke() }
    }

    /**
     * Reads the checkbox even while it is hidden. A hidden box keeps its restored state, or false.
     */
    val isDisclaimerAccepted: Boolean get() = checkBox.isChecked

    /**
     * Pair this with bindData's savedInstanceState to keep the choice across recreation.
     */
    val currentUiState: Bundle get() = Bundle().apply { putBoolean(KEY_ACCEPTED, checkBox.isChecked) }

    fun inject(colorScheme: MicroColorScheme) {
        textView.setTextColor(colorScheme.question)
        // The checkbox uses the square mark in the scheme's answer colour.
        checkBox.buttonDrawable = MicroSelectionDrawableFactory.createDrawable(context, colorScheme, MicroTalsanoSelectionType.Checkbox)
    }

    fun bindData(data: BindingData, savedInstanceState: Bundle?) {
        val settings = data.disclaimerSettings
        // Null settings or null text give an empty text.
        textView.text = Html.fromHtml(settings?.text.orEmpty(), Html.FROM_HTML_MODE_COMPACT)
        // A null settings object or checkboxVisible false both hide the checkbox.
        checkBox.isVisible = settings?.checkboxVisible == true
        // Unchecked when there is no saved bundle. A bundle without the key also reads false.
        checkBox.isChecked = savedInstanceState?.getBoolean(KEY_ACCEPTED) ?: false
    }

    /**
     * Replaces any earlier callback. Only one listener is kept.
     */
    fun setOnCheckboxToggle(onToggle: () -> Unit) {
        onCheckboxToggle = onToggle
    }

    data class BindingData(val disclaimerSettings: DisclaimerSettings?)

    private companion object {
        /**
         * The key under which currentUiState writes the checked state and bindData reads it.
         */
        const val KEY_ACCEPTED = "DISCLAIMER_ACCEPTED"
    }
}
