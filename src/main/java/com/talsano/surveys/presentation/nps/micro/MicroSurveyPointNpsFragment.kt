/*
 * Shows an NPS point through a vertical adapter that holds the selected score. The adapter is
 * created in createAnswersAdapter and read by isAnswerProvided, buildAnswers and saveState, so
 * none of those may run before it. Only the score's integer is saved, and restoring builds a new
 * option from it.
 */
package com.talsano.surveys.presentation.nps.micro

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.talsano.surveys.entities.models.TalsanoNpsAnswerOption
import com.talsano.surveys.entities.survey.questions.nps.SurveyNpsSurveyPoint
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.presentation.base.micro.MicroSurveyPointCardFragment
import com.talsano.surveys.presentation.nps.micro.adapters.NpsVerticalAdapter

/** Shows an NPS point: the 0..10 scale; the chosen score is the answer id. */
internal class MicroSurveyPointNpsFragment : MicroSurveyPointCardFragment() {
    private lateinit var adapter: NpsVerticalAdapter

    override fun createAnswersAdapter(colorScheme: MicroColorScheme, state: Bundle?): RecyclerView.Adapter<*> {
        adapter = NpsVerticalAdapter(colorScheme, (point as SurveyNpsSurveyPoint).settings)
        // The containsKey guard matters because getInt returns 0 for a missing key, which would
        // wrongly select score 0.
        state?.takeIf { it.containsKey(KEY_SCORE) }?.let { adapter.updateSelectedAnswer(TalsanoNpsAnswerOption(it.getInt(KEY_SCORE))) }
        adapter.onNpsItemClick = { updateSubmitState() }
        return adapter
    }

    override val isAnswerProvided: Boolean get() = adapter.selectedAnswer != null

    /**
     * Example: score 7 gives questionAnswerId 7 and answer "7". No selection gives an empty list.
     */
    override fun buildAnswers(): List<SurveyAnswer> = listOfNotNull(adapter.selectedAnswer).map {
        SurveyAnswer(questionAnswerId = it.value.toLong(), answer = it.value.toString())
    }

    override fun saveState(state: Bundle) {
        adapter.selectedAnswer?.let { state.putInt(KEY_SCORE, it.value) }
    }

    private companion object {
        const val KEY_SCORE = "NPS_SCORE"
    }
}
