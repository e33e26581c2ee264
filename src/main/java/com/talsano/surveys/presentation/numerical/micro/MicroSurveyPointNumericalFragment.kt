/*
 * Shows a numerical-scale point through an adapter built from the point's answers and numerical
 * settings. The selection is read back from that adapter, and the fragment saves and restores it
 * by answer id. createAnswersAdapter must run first, because the other members read the lateinit
 * adapter.
 */
package com.talsano.surveys.presentation.numerical.micro

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.talsano.surveys.entities.survey.questions.question.QuestionPointAnswer
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.rating.numerical.SurveyPointNumericalSettings
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.presentation.base.micro.MicroSurveyPointCardFragment
import com.talsano.surveys.presentation.numerical.micro.adapters.MicroNumericalBaseAdapter
import com.talsano.surveys.presentation.numerical.micro.adapters.MicroNumericalVerticalAdapter

/** Shows a numerical-scale point: its values, labelled with the scale's end texts. */
internal class MicroSurveyPointNumericalFragment : MicroSurveyPointCardFragment() {
    private lateinit var adapter: MicroNumericalVerticalAdapter

    override fun createAnswersAdapter(colorScheme: MicroColorScheme, state: Bundle?): RecyclerView.Adapter<*> {
        val surveyPoint = point as SurveyQuestionSurveyPoint
        adapter = MicroNumericalVerticalAdapter(surveyPoint.answers, colorScheme, surveyPoint.settings as SurveyPointNumericalSettings)
        // Restores only if the key exists and the saved id still matches one of the answers;
        // otherwise nothing is selected. The containsKey check keeps getLong's default of 0 from
        // being looked up as an id.
        state?.takeIf { it.containsKey(KEY_SELECTED) }?.getLong(KEY_SELECTED)
            ?.let { id -> surveyPoint.answers.firstOrNull { it.id == id } }?.let(adapter::updateSelectedAnswer)
        adapter.listener = object : MicroNumericalBaseAdapter.Listener {
            // A click only recomputes the submit state; the selection is then read from the
            // adapter.
            override fun onNumericalItemClick(possibleAnswer: QuestionPointAnswer) = updateSubmitState()
        }
        return adapter
    }

    override val isAnswerProvided: Boolean get() = adapter.selectedAnswer != null

    /**
     * At most one answer: the chosen value's id and label, or an empty list when nothing is
     * chosen.
     */
    override fun buildAnswers(): List<SurveyAnswer> = listOfNotNull(adapter.selectedAnswer).map {
        SurveyAnswer(questionAnswerId = it.id, answer = it.possibleAnswer)
    }

    override fun saveState(state: Bundle) {
        // Nothing is written when no value is chosen, so a later restore finds no key.
        adapter.selectedAnswer?.let { state.putLong(KEY_SELECTED, it.id) }
    }

    private companion object {
        const val KEY_SELECTED = "NUMERICAL_SELECTED_ID"
    }
}
