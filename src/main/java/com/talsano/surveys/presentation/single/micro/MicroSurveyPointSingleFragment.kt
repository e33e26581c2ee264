/*
 * Shows a single-choice point as option items, either restored from state or built from the
 * possibly shuffled answers. The items list is shared with the adapter. Clicks leave exactly the
 * clicked item selected, and validation, answer building and saving all read that same list.
 */
package com.talsano.surveys.presentation.single.micro

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.recyclerview.widget.RecyclerView
import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.single.SurveyPointSingleSettings
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.presentation.base.micro.MicroSurveyPointCardFragment
import com.talsano.surveys.presentation.base.micro.QuestionOptionsShuffler

/** Shows a single-choice point: radio options, each with its optional comment. */
internal class MicroSurveyPointSingleFragment : MicroSurveyPointCardFragment() {
    /**
     * Empty until createAnswersAdapter runs.
     */
    private var items: List<MicroSurveyPointSingleAnswerItem> = emptyList()

    override fun createAnswersAdapter(colorScheme: MicroColorScheme, state: Bundle?): RecyclerView.Adapter<*> {
        val surveyPoint = point as SurveyQuestionSurveyPoint
        // as? gives null for any other settings type, and comments then count as not mandatory.
        val settings = surveyPoint.settings as? SurveyPointSingleSettings
        // A saved list keeps its selection and comments. Fresh items start unselected, with empty
        // comments.
        items = state?.let { BundleCompat.getParcelableArrayList(it, KEY_ITEMS, MicroSurveyPointSingleAnswerItem::class.java) }
            ?: QuestionOptionsShuffler.shuffleListIfNecessary(surveyPoint).map {
                MicroSurveyPointSingleAnswerItem(
                    id = it.id,
                    title = it.possibleAnswer.orEmpty(),
                    isCommentAvailable = it.addingCommentAvailable == true,
                    isCommentMandatory = settings?.isCommentMandatory == true,
                    commentLabel = "",
                    commentHint = pointDisplayer.surveyMessages.inputTextPlaceholder ?: getString(R.string.talsano_input_text_placeholder),
                    comment = "",
                    isSelected = false,
                )
            }
        return MicroSurveyPointSingleAdapter(items, colorScheme).apply {
            // Selects the clicked item and clears every other one, then redraws all rows, since
            // the previous choice could be at any position.
            onAnswerItemClick = { item ->
                items.forEach { it.isSelected = it == item }
                notifyDataSetChanged()
                updateSubmitState()
            }
            onCommentChanged = { updateSubmitState() }
        }
    }

    /** An option that offers a comment needs it filled when comments are mandatory. */
    override val isAnswerProvided: Boolean
        get() = items.any { it.isSelected } && items.all {
            // An item passes if it is unselected, offers no comment, has comment text, or comments
            // are not mandatory in the point's settings. Example: a selected option that offers a
            // comment, with a blank comment and mandatory set to true, fails; the same option with
            // typed text passes.
            !it.isSelected || !it.isCommentAvailable || it.comment.isNotBlank() ||
                ((point as SurveyQuestionSurveyPoint).settings as? SurveyPointSingleSettings)?.isCommentMandatory != true
        }

    override fun buildAnswers(): List<SurveyAnswer> = items.filter { it.isSelected }.map {
        // The comment is sent only when the option offers one and the text is not blank.
        SurveyAnswer(questionAnswerId = it.id, answer = it.title, comment = it.comment.takeIf { c -> it.isCommentAvailable && c.isNotBlank() })
    }

    /**
     * Copied into an ArrayList for the Bundle, under the key createAnswersAdapter reads back.
     */
    override fun saveState(state: Bundle) = state.putParcelableArrayList(KEY_ITEMS, ArrayList(items))

    private companion object {
        const val KEY_ITEMS = "SINGLE_ANSWER_ITEMS"
    }
}
