/*
 * Shows a multiple-choice question as one list: a header adapter followed by the option adapter,
 * joined in a ConcatAdapter. inject must run before bindData, because bindData reads the lateinit
 * dependencies and color scheme. Selection and comments live in the answerItems objects: the
 * option callbacks change them, and getAnswer and currentUiState read them. Each change calls the
 * validation listener so the owner can re-evaluate submit.
 */
package com.talsano.surveys.presentation.multiple.micro

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.os.BundleCompat
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.helpers.ViewDependencies
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.presentation.base.micro.MicroQuestionHeaderAdapter
import com.talsano.surveys.presentation.base.micro.QuestionOptionsShuffler
import com.talsano.surveys.presentation.widget.QuestionHeaderBindingData

/** Question header and the checkable options, each with its optional comment field. */
internal class MicroSurveyPointMultipleContentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttrs: Int = 0,
) : FrameLayout(context, attrs, defStyleAttrs) {
    private val recyclerView: RecyclerView
    private lateinit var viewDependencies: ViewDependencies
    private lateinit var colorScheme: MicroColorScheme
    /**
     * Null until setOnValidationStateUpdate is called, so changes made before then notify no one.
     */
    private var onValidationStateUpdate: (() -> Unit)? = null

    /**
     * Read-only from outside and replaced on every bindData.
     */
    var answerItems: List<MicroSurveyPointMultipleAnswerItem> = emptyList()
        private set

    init {
        inflate(context, R.layout.view_micro_survey_point_multiple_content, this)
        recyclerView = findViewById(R.id.view_micro_survey_point_multiple_content_recycler)
        recyclerView.layoutManager = LinearLayoutManager(context)
    }

    fun inject(viewDependencies: ViewDependencies, colorScheme: MicroColorScheme) {
        this.viewDependencies = viewDependencies
        this.colorScheme = colorScheme
    }

    /** Restored items keep their order, selection and comments; new ones follow the point's (maybe shuffled) answers. */
    fun bindData(bindingData: BindingData, savedState: Bundle?) {
        // Saved items are used as they are, with their own hints. For fresh items, an empty
        // commentHint falls back to the bundled placeholder; a blank but non-empty hint is kept.
        answerItems = savedState?.let { BundleCompat.getParcelableArrayList(it, KEY_ITEMS, MicroSurveyPointMultipleAnswerItem::class.java) }
            ?: QuestionOptionsShuffler.shuffleListIfNecessary(bindingData.surveyPoint).map {
                MicroSurveyPointMultipleAnswerItem(
                    id = it.id,
                    title = it.possibleAnswer.orEmpty(),
                    isCommentAvailable = it.addingCommentAvailable == true,
                    commentLabel = "",
                    commentHint = bindingData.commentHint.ifEmpty { context.getString(R.string.talsano_input_text_placeholder) },
                    comment = "",
                    isSelected = false,
                )
            }
        val adapter = MicroSurveyPointMultipleAdapter(answerItems, colorScheme).apply {
            // Flips the item in place and redraws only its row. indexOf gives the position inside
            // the option adapter, which is the index that adapter expects, since the header lives
            // in a separate adapter.
            onAnswerItemClick = { item ->
                item.isSelected = !item.isSelected
                notifyItemChanged(answerItems.indexOf(item))
                onValidationStateUpdate?.invoke()
            }
            onCommentChanged = { onValidationStateUpdate?.invoke() }
        }
        recyclerView.adapter = ConcatAdapter(
            MicroQuestionHeaderAdapter(bindingData.questionHeaderBindingData, viewDependencies, colorScheme),
            adapter,
        )
    }

    fun setOnValidationStateUpdate(listener: () -> Unit) {
        onValidationStateUpdate = listener
    }

    /**
     * Only selected items count, so nothing selected gives an empty list. A comment is kept only
     * if the item offers one and it is not blank. Example: options 1 and 3 picked, with text typed
     * only on 3, give two answers, and only the second has a comment.
     */
    fun getAnswer(): List<SurveyAnswer> = answerItems.filter { it.isSelected }.map {
        SurveyAnswer(questionAnswerId = it.id, answer = it.title, comment = it.comment.takeIf { c -> it.isCommentAvailable && c.isNotBlank() })
    }

    /**
     * Each read builds a new Bundle holding a copy of the list, under the key bindData restores
     * from.
     */
    val currentUiState: Bundle get() = Bundle().apply { putParcelableArrayList(KEY_ITEMS, ArrayList(answerItems)) }

    data class BindingData(
        val surveyPoint: SurveyQuestionSurveyPoint,
        val questionHeaderBindingData: QuestionHeaderBindingData,
        val commentHint: String,
    )

    private companion object {
        const val KEY_ITEMS = "ANSWER_ITEMS"
    }
}
