/*
 * Shared base for numeric-scale answer adapters. It keeps the fixed answer list, the one selected
 * answer and a click listener, and builds row labels that carry the scale's end texts.
 */
package com.talsano.surveys.presentation.numerical.micro.adapters

import androidx.recyclerview.widget.RecyclerView

import com.talsano.surveys.entities.survey.questions.question.QuestionPointAnswer
import com.talsano.surveys.entities.survey.questions.question.rating.numerical.SurveyPointNumericalSettings
import com.talsano.surveys.entities.survey.theme.MicroColorScheme

internal abstract class MicroNumericalBaseAdapter<T : RecyclerView.ViewHolder>(
    val items: List<QuestionPointAnswer>,
    val colorScheme: MicroColorScheme,
) : RecyclerView.Adapter<T>() {
    var listener: Listener? = null
    var selectedAnswer: QuestionPointAnswer? = null
        private set

    override fun getItemCount() = items.size

    /**
     * Only the rows that change are redrawn: choosing 7 after 3 refreshes positions 3 and 7, and
     * on the first choice there is no old row.
     */
    fun updateSelectedAnswer(answer: QuestionPointAnswer) {
        val oldSelectedAnswerIndex = selectedAnswer?.let(items::indexOf)

        selectedAnswer = answer

        if (oldSelectedAnswerIndex != null) {
            notifyItemChanged(oldSelectedAnswerIndex)
        }

        notifyItemChanged(items.indexOf(answer))
    }

    /**
     * The end label is appended to the first or last point, matched by id, and blank labels are
     * ignored. With points 0..10 and leftText "Unlikely", point 0 gives "0 - Unlikely" and point 5
     * gives "5". A one-point list only gets leftText.
     */
    fun getLabelTextWithDescription(item: QuestionPointAnswer, settings: SurveyPointNumericalSettings): String {
        val mainText = item.possibleAnswer ?: ""
        val possibleAnswerId = item.id
        var possibleAnswerState: String? = null
        if (possibleAnswerId == items.firstOrNull()?.id) {
            possibleAnswerState = settings.leftText?.takeIf { it.isNotBlank() }
        } else if (possibleAnswerId == items.lastOrNull()?.id) {
            possibleAnswerState = settings.rightText?.takeIf { it.isNotBlank() }
        }
        return possibleAnswerState
            ?.let { "$mainText - $it" }
            ?: mainText
    }

    internal interface Listener {
        fun onNumericalItemClick(possibleAnswer: QuestionPointAnswer)
    }
}
