/*
 * Builds the matrix point's answer rows, gives them to an adapter whose callbacks report row and
 * comment changes, then validates the rows and turns them into answers. The items list is shared
 * state: createAnswersAdapter fills it and hands the same item objects to the adapter, and
 * isAnswerProvided, buildAnswers and saveState all read that list. Rows saved in a Bundle replace
 * freshly built ones, so order, chosen columns, comments and expansion survive recreation.
 */
package com.talsano.surveys.presentation.matrix.micro

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.recyclerview.widget.RecyclerView
import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.matrix.SurveyPointMatrixSettings
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.presentation.base.micro.MicroSurveyPointCardFragment
import com.talsano.surveys.presentation.base.micro.QuestionOptionsShuffler
import com.talsano.surveys.utils.QuestionValidationStateBuilder

/** Shows a matrix point: one row per answer, each rated in one of the point's columns. */
internal class MicroSurveyPointMatrixFragment : MicroSurveyPointCardFragment() {
    /**
     * Holds the same item instances the adapter works on. It stays empty until
     * createAnswersAdapter runs, so validation before then sees no rows.
     */
    private var items: List<MicroSurveyPointMatrixAnswerItem> = emptyList()
    private val surveyPoint get() = point as SurveyQuestionSurveyPoint

    override fun createAnswersAdapter(colorScheme: MicroColorScheme, state: Bundle?): RecyclerView.Adapter<*> {
        val hint = pointDisplayer.surveyMessages.inputTextPlaceholder ?: getString(R.string.talsano_input_text_placeholder)
        // A saved list wins over a rebuild. Otherwise rows follow the point's answers, possibly
        // shuffled, and each row gets every column. Only the row at index 0 starts expanded.
        items = state?.let { BundleCompat.getParcelableArrayList(it, KEY_ITEMS, MicroSurveyPointMatrixAnswerItem::class.java) }
            ?: QuestionOptionsShuffler.shuffleListIfNecessary(surveyPoint).mapIndexed { index, row ->
                MicroSurveyPointMatrixAnswerItem(
                    id = row.id,
                    title = row.possibleAnswer.orEmpty(),
                    columns = surveyPoint.columns.map { MicroSurveyPointMatrixColumnItem(it.id, it.possibleAnswer.orEmpty()) },
                    isCommentAvailable = row.addingCommentAvailable == true,
                    commentLabel = "",
                    commentHint = hint,
                    selectedColumnId = null,
                    isExpanded = index == 0,
                )
            }
        return MicroSurveyPointMatrixAdapter(items, colorScheme).apply {
            // Both callbacks only recompute the submit state, which is then read back from items.
            onAnswerSelected = { updateSubmitState() }
            onCommentChanged = { updateSubmitState() }
        }
    }

    /**
     * The disclaimer is passed as accepted, so this check judges only the rows against the matrix
     * settings.
     */
    override val isAnswerProvided: Boolean
        get() = QuestionValidationStateBuilder.buildMatrixValidationState(
            surveyPoint.settings as SurveyPointMatrixSettings, items, isDisclaimerAccepted = true
        ).isAnswerValid

    /** Each answered row gives its row id and column id; with none, one blank answer goes on. */
    override fun buildAnswers(): List<SurveyAnswer> = items.filter { it.selectedColumnId != null }.map {
        // A blank comment is sent as null. Example: for rows A and B where only B has column 7
        // picked, the result is one answer with B's id and questionAnswerId 7.
        SurveyAnswer(answerId = it.id, questionAnswerId = it.selectedColumnId, comment = it.selectedColumn?.comment?.takeIf(String::isNotBlank))
    }.ifEmpty { listOf(SurveyAnswer()) }

    /**
     * Copied into an ArrayList because the Bundle call takes that type. The key matches the one
     * read back in createAnswersAdapter.
     */
    override fun saveState(state: Bundle) = state.putParcelableArrayList(KEY_ITEMS, ArrayList(items))

    private companion object {
        const val KEY_ITEMS = "MATRIX_ANSWER_ITEMS"
    }
}
