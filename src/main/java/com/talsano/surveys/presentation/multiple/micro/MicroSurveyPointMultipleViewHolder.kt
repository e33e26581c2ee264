/*
 * Holds one multiple-choice answer row in a RecyclerView: a checkbox, the answer title and an
 * optional comment field. The constructor builds the scheme-dependent checkbox drawables once and
 * injects the scheme into the comment field. Each bind redraws everything that depends on
 * selection and attaches fresh callbacks. Comment edits are written straight back into the answer
 * item before the owner is notified.
 */
package com.talsano.surveys.presentation.multiple.micro

import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.talsano.surveys.R
import com.talsano.surveys.entities.attributes.MicroTalsanoSelectionType
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.presentation.theming.MicroDrawableFactory
import com.talsano.surveys.presentation.theming.MicroSelectionDrawableFactory
import com.talsano.surveys.presentation.widget.MicroTalsanoCommentField
import com.talsano.surveys.utils.extensions.clipChildrenToBackground

internal class MicroSurveyPointMultipleViewHolder(itemView: View, private val colorScheme: MicroColorScheme) :
    RecyclerView.ViewHolder(itemView) {

    val commentField: MicroTalsanoCommentField = itemView.findViewById(
        R.id.item_micro_multiple_comment_field,
    )
    /**
     * The ripple and checkbox drawables depend only on the scheme, so they are built once per
     * holder rather than on every bind.
     */
    private val checkBox: CheckBox = itemView.findViewById<CheckBox>(R.id.item_micro_multiple_checkbox).apply {
        background = MicroSelectionDrawableFactory.createRipple(colorScheme)
        buttonDrawable = MicroSelectionDrawableFactory.createDrawable(
            itemView.context,
            colorScheme,
            MicroTalsanoSelectionType.Checkbox,
        )
    }
    private val answerText: TextView = itemView.findViewById(R.id.item_micro_multiple_answer_text)

    init {
        commentField.inject(colorScheme)
        itemView.clipChildrenToBackground()
    }

    fun bind(
        answerItem: MicroSurveyPointMultipleAnswerItem,
        onClick: () -> Unit,
        onCommentChanged: () -> Unit,
        onCommentFieldFocus: () -> Unit,
    ) {
        bindAnswer(answerItem, onClick)
        bindCommentField(answerItem, onCommentChanged, onCommentFieldFocus)
    }

    /**
     * Public and separate from the comment binding, so a row's selection look can be refreshed
     * without rebinding its comment field.
     */
    fun bindAnswer(answerItem: MicroSurveyPointMultipleAnswerItem, onClick: () -> Unit) {
        itemView.apply {
            // A new background is built on every bind because it depends on isSelected.
            background = MicroDrawableFactory.createAnswerItemBackground(
                context,
                colorScheme,
                answerItem.isSelected,
            )
            // Replacing the listener on each bind stops a recycled row from invoking the previous
            // item's click.
            setOnClickListener { onClick() }
        }
        setTextAppearance(answerItem.isSelected)
        answerText.text = answerItem.title
        checkBox.isChecked = answerItem.isSelected
    }

    private fun bindCommentField(
        answerItem: MicroSurveyPointMultipleAnswerItem,
        onCommentChanged: () -> Unit,
        onCommentFieldFocus: () -> Unit,
    ) {
        commentField.apply {
            label = answerItem.commentLabel
            inputHint = answerItem.commentHint
            // The item itself stores the latest text, so the comment survives the row being
            // recycled and is there when answers are collected.
            bindTextInput(answerItem.comment) { comment ->
                answerItem.comment = comment
                onCommentChanged()
            }
            // Example: a selected item with isCommentAvailable false keeps its comment field
            // hidden. Only a selected item with comments available shows it.
            isVisible = answerItem.isSelected && answerItem.isCommentAvailable
            setOnInputFocus(onCommentFieldFocus)
        }
    }

    private fun setTextAppearance(isSelected: Boolean) {
        val style = when {
            isSelected -> R.style.Widget_Talsano_QuestionOption_Text_Micro_Selected
            else -> R.style.Widget_Talsano_QuestionOption_Text_Micro
        }
        TextViewCompat.setTextAppearance(answerText, style)
        // Set after the text appearance, so the scheme answer colour overrides any colour the
        // style applies.
        answerText.setTextColor(colorScheme.answer)
    }
}
