/*
 * A footer row with a divider, an optional back button and a submit button, coloured from a
 * MicroColorScheme and laid out from a SubmitViewState. Button clicks go to the nullable
 * onBackClick and onSubmitClick callbacks, and nothing happens while a callback is null. inject
 * sets colours and backgrounds, and setState picks which children are visible, sets their text and
 * enabled flags, and then resizes both buttons and resets the submit padding. Both methods can be
 * called repeatedly, and each setState call overwrites the previous widths, weights and padding.
 */
package com.talsano.surveys.presentation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.talsano.surveys.R
import com.talsano.surveys.entities.colors.MicroColorControlOpacity
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.presentation.theming.ColorHelper
import com.talsano.surveys.presentation.theming.MicroButtonDrawableFactory
import com.talsano.surveys.utils.ScreenUtils

internal class MicroSubmitView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttrs: Int = 0
) : FrameLayout(context, attrs, defStyleAttrs) {

    /**
     * With this view as the root, inflate attaches the layout's children here and returns this
     * view, so the lookups below find those children.
     */
    private val view = inflate(context, R.layout.view_micro_submit, this)

    private val divider: View = view.findViewById(R.id.view_micro_submit_divider)
    private val backButton: MicroNavigationButtonBack = view.findViewById(R.id.view_micro_submit_button_back)
    private val submitButton: Button = view.findViewById(R.id.view_micro_submit_button_submit)

    /**
     * The callbacks are read at click time, so they can be assigned or replaced after construction
     * without registering the listeners again.
     */
    var onSubmitClick: (() -> (Unit))? = null
    var onBackClick: (() -> (Unit))? = null

    init {
        setupListeners()
    }

    private fun setupListeners() {
        backButton.setOnClickListener { onBackClick?.invoke() }
        submitButton.setOnClickListener { onSubmitClick?.invoke() }
    }

    fun inject(colorScheme: MicroColorScheme) {
        // The divider uses the question colour with the divider opacity applied.
        val dividerColor = ColorHelper.getArgbValue(colorScheme.question, MicroColorControlOpacity.Divider.opacityValue)
        divider.setBackgroundColor(dividerColor)
        backButton.inject(colorScheme)
        submitButton.setTextColor(MicroButtonDrawableFactory.createButtonTextColorStateList(colorScheme))
        submitButton.background = MicroButtonDrawableFactory.createFilledButtonBackground(context, colorScheme)
    }

    /**
     * Hidden hides all three children, Submit shows the divider and the submit button, and
     * Navigation shows everything. The back button's text and enabled flag change only in the
     * Navigation case, and the other states leave them as they were.
     */
    fun setState(state: SubmitViewState) {
        when (state) {
            SubmitViewState.Hidden -> {
                divider.visibility = View.GONE
                backButton.visibility = View.GONE
                submitButton.visibility = View.GONE
            }
            is SubmitViewState.Submit -> {
                divider.visibility = View.VISIBLE
                backButton.visibility = View.GONE
                submitButton.visibility = View.VISIBLE
                submitButton.isEnabled = state.submitEnabled
                submitButton.text = state.submitText
            }
            is SubmitViewState.Navigation -> {
                divider.visibility = View.VISIBLE
                backButton.visibility = View.VISIBLE
                backButton.isEnabled = state.backEnabled
                backButton.text = state.backText

                submitButton.visibility = View.VISIBLE
                submitButton.isEnabled = state.submitEnabled
                submitButton.text = state.submitText
            }
        }
        // Width and padding are adjusted for every state, including Hidden, where they only affect
        // views that are gone.
        adjustButtonWidth(backButton, state)
        adjustButtonWidth(submitButton, state)
        adjustSubmitButtonPadding(state)
    }

    /**
     * Example: on a wide screen without forceCenter, Navigation gives a fixed width from the
     * navigation tablet dimension with weight 0, and Submit gives WRAP_CONTENT with weight 0. On a
     * narrow screen, or with forceCenter, the width is 0 with weight 1.
     */
    private fun adjustButtonWidth(button: View, state: SubmitViewState) {
        val buttonWidth =
            if (ScreenUtils.isWideScreen(resources) && !state.forceCenter) {
                getTabletButtonWidth(state is SubmitViewState.Navigation)
            } else 0

        // A zero width with full weight stretches the button across the row
        val weight = if (buttonWidth == 0) 1f else 0f

        // The cast throws if the button's parent is not a LinearLayout. Assigning the params back
        // makes the new width and weight take effect.
        val layoutParams = button.layoutParams as LinearLayout.LayoutParams
        layoutParams.width = buttonWidth
        layoutParams.weight = weight
        button.layoutParams = layoutParams
    }

    /**
     * Navigation uses its own horizontal padding dimension, while vertical padding is the same in
     * every state.
     */
    private fun adjustSubmitButtonPadding(state: SubmitViewState) {
        val horizontalPadding =
            if (state is SubmitViewState.Navigation) {
                resources.getDimensionPixelSize(R.dimen.talsano_micro_button_navigation_horizontal_padding)
            } else {
                resources.getDimensionPixelSize(R.dimen.talsano_micro_button_horizontal_padding)
            }

        val verticalPadding = resources.getDimensionPixelSize(R.dimen.talsano_micro_button_vertical_padding)
        submitButton.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
    }

    /**
     * This is reached only on wide screens. WRAP_CONTENT is non-zero, so a lone submit button gets
     * weight 0 and keeps its natural width.
     */
    private fun getTabletButtonWidth(hasNavigationButtons: Boolean): Int {
        return if (hasNavigationButtons) {
            resources.getDimensionPixelSize(R.dimen.talsano_micro_button_navigation_tablet_width)
        } else {
            ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }
}
