/*
 * Shows one answer row of a single-choice micro survey and keeps it in step with the answer item
 * it is bound to. The init block styles the radio button and comment field from the colour scheme
 * once per holder. bind calls bindAnswer and then bindCommentField; both are public, so either one
 * can also be called on its own. The comment field is visible only while the item is selected and
 * allows a comment. Text typed into it is written straight back into the answer item, and then
 * onCommentChanged fires.
 */
package com.talsano.surveys.presentation.single.micro

import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.talsano.surveys.R
import com.talsano.surveys.entities.attributes.MicroTalsanoSelectionType
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.presentation.theming.MicroDrawableFactory
import com.talsano.surveys.presentation.theming.MicroSelectionDrawableFactory
import com.talsano.surveys.presentation.widget.MicroTalsanoCommentField
import com.talsano.surveys.utils.extensions.clipChildrenToBackground

internal class MicroSurveyPointSingleViewHolder(
    itemView: View,
    private val colorScheme: MicroColorScheme,
) : RecyclerView.ViewHolder(itemView) {
    /**
     * Public so that code outside the holder can reach the comment field directly, for example to
     * work with its focus or input.
     */
    val commentField: MicroTalsanoCommentField = itemView.findViewById(R.id.item_micro_single_comment_field)
    private val radioButton: RadioButton = itemView.findViewById(R.id.item_micro_single_radio_button)
    private val answerText: TextView = itemView.findViewById(R.id.item_micro_single_answer_text)

    /**
     * These drawables and the comment field's colours depend only on the colour scheme, so they
     * are set once when the holder is created rather than on every bind.
     */
    init {
        radioButton.background = MicroSelectionDrawableFactory.createRipple(colorScheme)
        radioButton.setButtonDrawable(
            MicroSelectionDrawableFactory.createDrawable(
                itemView.context,
                colorScheme,
                MicroTalsanoSelectionType.Radio,
            ),
        )
        commentField.inject(colorScheme)
        itemView.clipChildrenToBackground()
    }

    fun bind(
        answerItem: MicroSurveyPointSingleAnswerItem,
        onClick: () -> Unit,
        onCommentChanged: (() -> Unit),
        onCommentFieldFocus: () -> Unit,
    ) {
        bindAnswer(answerItem, onClick)
        bindCommentField(answerItem, onCommentChanged, onCommentFieldFocus)
    }

    fun bindAnswer(
        answerItem: MicroSurveyPointSingleAnswerItem,
        onClick: () -> Unit,
    ) {
        // A recycled holder may have shown a different item before, so the background is rebuilt
        // from isSelected on every bind.
        itemView.background = MicroDrawableFactory
            .createAnswerItemBackground(itemView.context, colorScheme, answerItem.isSelected)
        // The listener is replaced on each bind, so a click never calls a lambda captured for an
        // item this holder showed earlier.
        itemView.setOnClickListener { onClick.invoke() }
        setTextAppearance(answerItem.isSelected)
        answerText.text = answerItem.title
        answerText.contentDescription = answerItem.getContentDescription(itemView.context)
        radioButton.isChecked = answerItem.isSelected
    }

    private fun setTextAppearance(isSelected: Boolean) {
        val textAppearanceRes =
            if (isSelected) R.style.Widget_Talsano_QuestionOption_Text_Micro_Selected
            else R.style.Widget_Talsano_QuestionOption_Text_Micro

        // Applying a text appearance style can also set the text colour, so the scheme's answer
        // colour is applied afterwards; if the two calls were swapped, the style could override
        // the scheme colour.
        TextViewCompat.setTextAppearance(answerText, textAppearanceRes)
        answerText.setTextColor(colorScheme.answer)
    }

    fun bindCommentField(
        answerItem: MicroSurveyPointSingleAnswerItem,
        onCommentChanged: () -> Unit,
        onCommentFieldFocus: () -> Unit,
    ) {
        commentField.label = answerItem.commentLabel
        commentField.inputHint = answerItem.commentHint
        // The callback changes answerItem.comment in place, so the bound item itself holds the
        // typed text; onCommentChanged runs only after that write.
        commentField.bindTextInput(answerItem.comment) {
            answerItem.comment = it
            onCommentChanged.invoke()
        }
        // For example, a selected item with isCommentAvailable false stays GONE, and so does an
        // unselected item that allows comments.
        commentField.visibility = if (answerItem.isSelected && answerItem.isCommentAvailable) View.VISIBLE else View.GONE
        commentField.setOnInputFocus(onCommentFieldFocus)
    }
}
