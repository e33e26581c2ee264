/*
 * Shows a smiley-scale question as a header adapter followed by an inner smiley adapter, with one
 * shared comment field below the list. The view holds the picked answer and the comment text.
 * Adapter clicks set the selection, reveal the comment field and notify both listeners, while
 * comment edits notify only the validation listener. inject must come before bindData, because
 * bindData and the adapter read the lateinit color scheme and dependencies. Both the outgoing
 * answer and the saved Bundle are built from those two fields.
 */
package com.talsano.surveys.presentation.smileyscale.micro

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.questions.question.QuestionPointAnswer
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.helpers.ViewDependencies
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.presentation.base.micro.MicroQuestionHeaderAdapter
import com.talsano.surveys.presentation.theming.MicroDrawableFactory
import com.talsano.surveys.presentation.widget.MicroTalsanoCommentField
import com.talsano.surveys.presentation.widget.QuestionHeaderBindingData

/** Question header, the row of 3 or 5 smileys and, once one is picked, the optional comment. */
internal class MicroSurveyPointSmileyScaleContentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttrs: Int = 0,
) : FrameLayout(context, attrs, defStyleAttrs) {
    private val recyclerView: RecyclerView
    private val commentField: MicroTalsanoCommentField
    private lateinit var viewDependencies: ViewDependencies
    private lateinit var colorScheme: MicroColorScheme
    private lateinit var bindingData: BindingData

    /**
     * Null until a smiley is picked or restored from state.
     */
    var selectedAnswer: QuestionPointAnswer? = null
        private set
    var commentFieldText: String = ""
        private set
    var onAnswerSelected: ((SurveyAnswer) -> Unit)? = null
    var onValidationStateUpdate: (() -> Unit)? = null

    init {
        inflate(context, R.layout.view_micro_survey_point_smiley_content, this)
        recyclerView = findViewById(R.id.view_micro_survey_point_smiley_content_recycler)
        commentField = findViewById(R.id.view_micro_survey_point_smiley_content_comment_field)
        recyclerView.layoutManager = LinearLayoutManager(context)
    }

    /**
     * True when any answer allows comments, not only the picked one, because a single field serves
     * them all. It reads bindingData, so it is only valid after bindData.
     */
    val isCommentAvailable: Boolean
        get() = bindingData.surveyPoint.answers.any { it.addingCommentAvailable == true }

    fun inject(viewDependencies: ViewDependencies, colorScheme: MicroColorScheme) {
        this.viewDependencies = viewDependencies
        this.colorScheme = colorScheme
        commentField.inject(colorScheme)
    }

    fun bindData(bindingData: BindingData, savedState: Bundle?) {
        this.bindingData = bindingData
        val answers = bindingData.surveyPoint.answers
        // The containsKey guard keeps getLong's default of 0 from being looked up as an id. A
        // saved id no longer among the answers gives null.
        selectedAnswer = savedState?.takeIf { it.containsKey(KEY_SELECTED) }?.getLong(KEY_SELECTED)
            ?.let { id -> answers.firstOrNull { it.id == id } }
        // A missing key gives an empty comment.
        commentFieldText = savedState?.getString(KEY_COMMENT).orEmpty()
        recyclerView.adapter = ConcatAdapter(
            MicroQuestionHeaderAdapter(bindingData.questionHeaderBindingData, viewDependencies, colorScheme),
            SmileyAdapter(answers),
        )
        commentField.inputHint = bindingData.commentHint.ifEmpty { context.getString(R.string.talsano_input_text_placeholder) }
        // Shown only after a pick, and only if some answer allows comments.
        commentField.isVisible = isCommentAvailable && selectedAnswer != null
        // Each edit updates the text that answer and currentUiState read, then asks the owner to
        // revalidate.
        commentField.bindTextInput(commentFieldText) {
            commentFieldText = it
            onValidationStateUpdate?.invoke()
        }
    }

    val answer: List<SurveyAnswer>
        get() = listOfNotNull(selectedAnswer?.toSurveyAnswer())

    val currentUiState: Bundle
        get() = Bundle().apply {
            selectedAnswer?.let { putLong(KEY_SELECTED, it.id) }
            putString(KEY_COMMENT, commentFieldText)
        }

    /**
     * The label is sent as both answer and content. The comment is added only when it is non-blank
     * and comments are available.
     */
    private fun QuestionPointAnswer.toSurveyAnswer() = SurveyAnswer(
        questionAnswerId = id,
        answer = possibleAnswer,
        content = possibleAnswer,
        comment = commentFieldText.takeIf { it.isNotBlank() && isCommentAvailable },
    )

    private inner class SmileyAdapter(private val answers: List<QuestionPointAnswer>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = answers.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_micro_numerical_vertical, parent, false)
        ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = answers[position]
            // Uses equality with selectedAnswer, so a restored answer from the same list is
            // highlighted.
            val isSelected = item == selectedAnswer
            holder.itemView.isSelected = isSelected
            holder.itemView.background = MicroDrawableFactory.createAnswerItemBackground(holder.itemView.context, colorScheme, isSelected)
            holder.itemView.findViewById<TextView>(R.id.item_micro_numerical_vertical_label).apply {
                // A label found in SMILEYS gets that glyph in front of it, separated by two
                // spaces. An unknown label shows on its own, because listOfNotNull drops the null
                // lookup.
                text = listOfNotNull(SMILEYS[item.possibleAnswer], item.possibleAnswer).joinToString("  ")
                setTextColor(colorScheme.answer)
            }
            holder.itemView.setOnClickListener {
                // Order: set the selection, redraw every row, reveal the field, then run the
                // validation listener before the answer callback.
                selectedAnswer = item
                notifyDataSetChanged()
                commentField.isVisible = isCommentAvailable
                onValidationStateUpdate?.invoke()
                onAnswerSelected?.invoke(item.toSurveyAnswer())
            }
        }
    }

    data class BindingData(
        val surveyPoint: SurveyQuestionSurveyPoint,
        val questionHeaderBindingData: QuestionHeaderBindingData,
        val commentHint: String,
    )

    private companion object {
        const val KEY_SELECTED = "SELECTED_ANSWER_ID"
        const val KEY_COMMENT = "COMMENT_FIELD_TEXT"
        /**
         * A key must equal possibleAnswer exactly; any other label gets no glyph.
         */
        val SMILEYS = mapOf(
            "Extremely unsatisfied" to "\uD83D\uDE20", "Unsatisfied" to "\uD83D\uDE41", "Neutral" to "\uD83D\uDE10",
            "Happy" to "\uD83D\uDE42", "Extremely happy" to "\uD83D\uDE04",
        )
    }
}
