/*
 * Renders a numerical rating question as a header, a list of number items, optional edge labels
 * and an optional comment field, and reports the user's pick as a SurveyAnswer. Callers must call
 * inject before bindData, because the adapter built in bindData reads the colour scheme that
 * inject stores. bindData lays out the list vertically or horizontally depending on answer count
 * and screen width, then restores any selection and comment from a Bundle produced by
 * getCurrentUiState. A tap travels from the adapter's listener to the private onAnswerSelected,
 * which reveals the comment field, fires the validation callback and forwards the built answer.
 */
package com.talsano.surveys.presentation.numerical.micro

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.doOnLayout
import androidx.core.view.isVisible
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.questions.question.QuestionPointAnswer
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.rating.numerical.SurveyPointNumericalSettings
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.helpers.ViewDependencies
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.presentation.base.micro.HorizontalSpaceItemDecoration
import com.talsano.surveys.presentation.numerical.micro.adapters.MicroNumericalBaseAdapter
import com.talsano.surveys.presentation.numerical.micro.adapters.MicroNumericalHorizontalAdapter
import com.talsano.surveys.presentation.numerical.micro.adapters.MicroNumericalVerticalAdapter
import com.talsano.surveys.presentation.widget.MicroQuestionHeader
import com.talsano.surveys.presentation.widget.MicroTalsanoCommentField
import com.talsano.surveys.presentation.widget.QuestionHeaderBindingData
import com.talsano.surveys.utils.AccessibilityUtils
import com.talsano.surveys.utils.ScreenUtils
import com.talsano.surveys.utils.extensions.getDimensionPx
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class MicroSurveyPointNumericalContentView @JvmOverloads constructor(
    context: Context,
    attrsSet: AttributeSet? = null,
    defStyleAttrs: Int = 0,
) : FrameLayout(context, attrsSet, defStyleAttrs) {

    private val questionHeaderView: MicroQuestionHeader
    private val recyclerView: RecyclerView
    private val leftDescriptionTextView: TextView
    private val rightDescriptionTextView: TextView
    private val commentField: MicroTalsanoCommentField

    /**
     * colorScheme is set only by inject, while bindingData and adapter are set only by bindData,
     * so reading selectedAnswer or calling getAnswer before bindData throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var colorScheme: MicroColorScheme
    private lateinit var bindingData: BindingData
    private lateinit var adapter: MicroNumericalBaseAdapter<*>

    private val surveyPoint: SurveyQuestionSurveyPoint
        get() = bindingData.surveyPoint

    /**
     * The cast throws ClassCastException if the bound point carries any settings type other than
     * SurveyPointNumericalSettings.
     */
    private val surveyPointSettings: SurveyPointNumericalSettings
        get() = surveyPoint.settings as SurveyPointNumericalSettings

    /**
     * Holds the latest comment text, whether typed or restored; it is kept even while the comment
     * field is hidden, and buildSurveyAnswer decides whether it is sent.
     */
    var commentFieldText: String = ""
        private set

    var onAnswerSelected: ((SurveyAnswer) -> Unit)? = null
    var onValidationStateUpdate: (() -> Unit)? = null

    /**
     * The adapter owns the selection state; this view only reads it.
     */
    val selectedAnswer: QuestionPointAnswer?
        get() = adapter.selectedAnswer

    init {
        val rootView = inflate(context, R.layout.view_micro_survey_point_numerical_content, this)

        questionHeaderView = rootView.findViewById(R.id.view_micro_survey_point_numerical_content_header)
        recyclerView = rootView.findViewById(R.id.view_micro_survey_point_numerical_content_recycler)
        leftDescriptionTextView = rootView.findViewById(R.id.view_micro_question_legend_label_left)
        rightDescriptionTextView = rootView.findViewById(R.id.view_micro_question_legend_label_right)
        commentField = rootView.findViewById(R.id.view_micro_survey_point_numerical_content_comment_field)
    }

    fun inject(viewDependencies: ViewDependencies, colorScheme: MicroColorScheme) {
        this.colorScheme = colorScheme

        questionHeaderView.inject(viewDependencies, colorScheme)

        leftDescriptionTextView.setTextColor(colorScheme.answer)
        rightDescriptionTextView.setTextColor(colorScheme.answer)
        commentField.inject(colorScheme)
    }

    fun bindData(bindingData: BindingData, savedState: Bundle?) {
        this.bindingData = bindingData

        bindHeader()
        setupList(savedState)
        bindDescriptionTexts()
        bindCommentField(savedState)
    }

    private fun bindHeader() {
        questionHeaderView.bindData(bindingData.questionHeaderBindingData)
    }

    private fun setupList(savedState: Bundle?) {
        setupRecyclerView()
        setupAdapter(savedState)
    }

    private fun setupRecyclerView() {
        setupRecyclerConstraints()
        setupLayoutManager()

        recyclerView.itemAnimator = null
    }

    private fun setupRecyclerConstraints() {
        val layoutParams = recyclerView.layoutParams as ConstraintLayout.LayoutParams

        val shouldLayoutVertically = shouldLayoutVertically()
        // In the vertical layout a width of 0 means match constraints, so the list fills the
        // available width. In the horizontal layout it wraps its items, but constrainedWidth stops
        // it from growing past its constraints.
        layoutParams.constrainedWidth = !shouldLayoutVertically
        layoutParams.width = if (shouldLayoutVertically) 0 else LayoutParams.WRAP_CONTENT

        recyclerView.layoutParams = layoutParams
    }

    private fun setupLayoutManager() {
        val orientation = if (shouldLayoutVertically()) RecyclerView.VERTICAL else RecyclerView.HORIZONTAL
        // The vertical list is laid out in reverse order
        recyclerView.layoutManager = LinearLayoutManager(context, orientation, orientation == RecyclerView.VERTICAL)
    }

    private fun setupAdapter(savedState: Bundle?) {
        adapter = if (shouldLayoutVertically()) {
            MicroNumericalVerticalAdapter(surveyPoint.answers, colorScheme, surveyPointSettings)
        } else {
            MicroNumericalHorizontalAdapter(surveyPoint.answers, colorScheme, surveyPointSettings).apply {
                recyclerView.addItemDecoration(
                    HorizontalSpaceItemDecoration(
                        getDimensionPx(R.dimen.talsano_micro_question_numerical_horizontal_item_spacing)
                    )
                )
                // Turns off the overscroll glow on the horizontal strip.
                recyclerView.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
            }
        }

        // The listener is attached before the adapter is set on the RecyclerView, so no click can
        // arrive without it.
        adapter.listener = object : MicroNumericalBaseAdapter.Listener {
            override fun onNumericalItemClick(possibleAnswer: QuestionPointAnswer) = onAnswerSelected(possibleAnswer)
        }

        // The restored selection is pushed into the adapter before it is attached, so the first
        // bind already draws the selected item.
        restoreSelectedAnswer(savedState)?.also { selectedAnswer ->
            adapter.updateSelectedAnswer(selectedAnswer)
        }

        recyclerView.adapter = adapter
    }

    /**
     * Example: 10 answers on a screen that is not wide gives a vertical list; 5 answers, or 10
     * answers on a wide screen, gives a horizontal one.
     */
    private fun shouldLayoutVertically(): Boolean {
        return surveyPoint.answers.size > 5 && !ScreenUtils.isWideScreen(resources)
    }

    /**
     * Returns null when the key is absent, or when the saved id no longer matches any current
     * answer.
     */
    private fun restoreSelectedAnswer(savedState: Bundle?): QuestionPointAnswer? {
        if (savedState?.containsKey(SELECTED_ANSWER_ID) != true) {
            return null
        }

        val selectedAnswerId = savedState.getLong(SELECTED_ANSWER_ID)

        return surveyPoint.answers.firstOrNull { it.id == selectedAnswerId }
    }

    private fun bindDescriptionTexts() {
        val leftText = surveyPointSettings.leftText.orEmpty()
        leftDescriptionTextView.text = leftText
        // Edge labels only make sense beside a horizontal scale, so they are hidden in the
        // vertical layout and also when their text is blank.
        leftDescriptionTextView.isVisible = !shouldLayoutVertically() && leftText.isNotBlank()

        val rightText = surveyPointSettings.rightText.orEmpty()
        rightDescriptionTextView.text = rightText
        rightDescriptionTextView.isVisible = !shouldLayoutVertically() && rightText.isNotBlank()
    }

    private fun bindCommentField(savedState: Bundle?) {
        commentFieldText = restoreComment(savedState)

        commentField.label = surveyPointSettings.commentLabel.orEmpty()

        var hint = bindingData.commentHint
        // An empty hint from the binding data falls back to the library's default placeholder
        // string.
        if (hint.isEmpty()) hint = resources.getString(R.string.talsano_input_text_placeholder)
        commentField.inputHint = hint
        // On a fresh bind the field stays hidden until an answer is picked. After a restore it is
        // shown only if the saved answer still exists.
        commentField.isVisible = bindingData.isCommentAvailable && restoreSelectedAnswer(savedState) != null

        commentField.bindTextInput(
            commentFieldText,
            ::onCommentChanged
        )
    }

    private fun restoreComment(savedState: Bundle?): String {
        if (savedState == null) return ""

        return savedState.getString(COMMENT_FIELD_TEXT).orEmpty()
    }

    /**
     * The comment field is revealed first, then validation is refreshed, and then the answer is
     * forwarded, built with whatever comment text is current at that moment.
     */
    private fun onAnswerSelected(answer: QuestionPointAnswer) {
        if (bindingData.isCommentAvailable) showCommentField()
        updateValidationState()

        onAnswerSelected?.invoke(answer.buildSurveyAnswer())
    }

    /**
     * Returns null, and does nothing, when the view has no lifecycle owner. Otherwise the work
     * runs in that owner's lifecycle scope, so it is cancelled when the owner is destroyed.
     */
    private fun showCommentField(): Job? {
        return findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            commentField.isVisible = true
            commentField.clearInputFocus()
            scrollToCommentField()
        }
    }

    private suspend fun scrollToCommentField() {
        // Scrolling is skipped while TalkBack is on, so the screen-reader focus is not moved by an
        // automatic scroll.
        if (AccessibilityUtils.isTalkbackEnabled(context)) return

        // The 250 ms pause lets the newly visible field start laying out; doOnLayout then scrolls
        // immediately if the field is already laid out, or waits for its next layout pass.
        delay(250)
        commentField.doOnLayout {
            commentField.scrollTo()
        }
    }

    private fun onCommentChanged(text: String) {
        commentFieldText = text
        updateValidationState()
    }

    private fun updateValidationState() {
        onValidationStateUpdate?.invoke()
    }

    /**
     * Returns a list with zero or one element: empty when nothing is selected.
     */
    fun getAnswer(): List<SurveyAnswer> {
        return selectedAnswer?.let { answer -> listOf(answer.buildSurveyAnswer()) } ?: emptyList()
    }

    private fun QuestionPointAnswer.buildSurveyAnswer(): SurveyAnswer {
        // Example: a comment of "  " is blank and is sent as null, as is any text when no answer
        // allows comments.
        val commentText = if (commentFieldText.isBlank() || !bindingData.isCommentAvailable) {
            null
        } else {
            commentFieldText
        }

        return SurveyAnswer().apply {
            questionAnswerId = this@buildSurveyAnswer.id
            answer = this@buildSurveyAnswer.possibleAnswer
            comment = commentText
        }
    }

    /**
     * Produces the Bundle that bindData later reads back. The answer id key is written only when
     * something is selected, so restoreSelectedAnswer returns null on a bundle saved with no
     * selection.
     */
    fun getCurrentUiState(): Bundle {
        val bundle = Bundle()

        selectedAnswer?.let { selectedAnswer ->
            bundle.putLong(SELECTED_ANSWER_ID, selectedAnswer.id)
        }
        bundle.putString(COMMENT_FIELD_TEXT, commentFieldText)

        return bundle
    }

    companion object {
        private const val SELECTED_ANSWER_ID = "SELECTED_ANSWER_ID"
        private const val COMMENT_FIELD_TEXT = "COMMENT_FIELD_TEXT"
    }

    data class BindingData(
        val surveyPoint: SurveyQuestionSurveyPoint,
        val questionHeaderBindingData: QuestionHeaderBindingData,
        val commentHint: String,
        val screenWidth: Int,
    ) {
        /**
         * True when at least one answer allows a comment; a null flag counts as false, so an empty
         * answer list gives false.
         */
        val isCommentAvailable: Boolean
            get() = surveyPoint.answers.any { it.addingCommentAvailable == true }
    }
}
