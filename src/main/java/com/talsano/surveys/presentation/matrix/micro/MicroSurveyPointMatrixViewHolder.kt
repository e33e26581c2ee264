/*
 * Binds one matrix row. The header shows the row title plus its chosen column, and an expanded row
 * rebuilds its radio buttons and may show a comment field for the chosen column. Every click and
 * focus goes out through the lambdas passed to bind, so the caller decides what expanding or
 * choosing does. The only state this holder writes itself is the chosen column's comment.
 */
package com.talsano.surveys.presentation.matrix.micro

import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.talsano.surveys.R
import com.talsano.surveys.entities.attributes.MicroTalsanoSelectionType
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.presentation.theming.MicroDrawableFactory
import com.talsano.surveys.presentation.theming.MicroSelectionDrawableFactory
import com.talsano.surveys.presentation.widget.MicroTalsanoCommentField

/** One matrix row: its header toggles the row open; an open row lists the columns to pick from. */
class MicroSurveyPointMatrixViewHolder(itemView: View, private val colorScheme: MicroColorScheme) : RecyclerView.ViewHolder(itemView) {
    private val header: TextView = itemView.findViewById(R.id.item_micro_matrix_answer_header)
    private val columns: LinearLayout = itemView.findViewById(R.id.item_micro_matrix_answer_columns)
    private val commentField: MicroTalsanoCommentField = itemView.findViewById(R.id.item_micro_matrix_answer_comment_field)

    /**
     * Colors and the comment field's scheme are set once per holder rather than on each bind.
     */
    init {
        header.setTextColor(colorScheme.question)
        commentField.inject(colorScheme)
    }

    fun bind(
        item: MicroSurveyPointMatrixAnswerItem,
        onHeaderClick: () -> Unit,
        onColumnClick: (MicroSurveyPointMatrixColumnItem) -> Unit,
        onCommentChanged: () -> Unit,
        onCommentFieldFocus: () -> Unit,
    ) {
        // listOfNotNull drops a missing column name, so an unanswered row shows only its title.
        // Example: title "Price" with column "Good" reads "Price - Good".
        header.text = listOfNotNull(item.title, item.selectedColumn?.name).joinToString(" - ")
        header.setOnClickListener { onHeaderClick() }
        itemView.background = MicroDrawableFactory.createAnswerItemBackground(itemView.context, colorScheme, item.isExpanded)
        // Cleared on every bind because holders are reused. Without this, a recycled row would
        // keep another row's buttons.
        columns.removeAllViews()
        columns.isVisible = item.isExpanded
        if (item.isExpanded) {
            item.columns.forEach { column ->
                columns.addView(RadioButton(itemView.context).apply {
                    text = column.name
                    setTextColor(colorScheme.answer)
                    buttonDrawable = MicroSelectionDrawableFactory.createDrawable(context, colorScheme, MicroTalsanoSelectionType.Radio)
                    // The checked state comes only from selectedColumnId. The buttons sit in a
                    // plain LinearLayout, not a RadioGroup, so an earlier choice only clears when
                    // the row is bound again.
                    isChecked = column.id == item.selectedColumnId
                    setOnClickListener { onColumnClick(column) }
                })
            }
        }
        val selected = item.selectedColumn
        // Shown only for an open row whose item allows comments and that already has a column
        // picked.
        commentField.isVisible = item.isExpanded && item.isCommentAvailable && selected != null
        commentField.label = item.commentLabel
        commentField.inputHint = item.commentHint
        // The callback reads item.selectedColumn at edit time, so the text goes to whichever
        // column is chosen when the user types.
        commentField.bindTextInput(selected?.comment.orEmpty()) {
            item.selectedColumn?.comment = it
            onCommentChanged()
        }
        commentField.setOnInputFocus(onCommentFieldFocus)
    }
}
