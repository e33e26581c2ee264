package com.talsano.surveys.presentation.nps.micro.adapters

import androidx.recyclerview.widget.RecyclerView
import com.talsano.surveys.entities.models.TalsanoNpsAnswerOption
import com.talsano.surveys.entities.survey.questions.nps.SurveyNpsPointSettings
import com.talsano.surveys.entities.survey.theme.MicroColorScheme

/** NPS scale adapter; remembers the chosen score and redraws the old and new choice. */
abstract class BaseNpsAdapter<VH : RecyclerView.ViewHolder>(val colorScheme: MicroColorScheme) : RecyclerView.Adapter<VH>() {
    open val items: List<TalsanoNpsAnswerOption> = TalsanoNpsAnswerOption.answers

    var selectedAnswer: TalsanoNpsAnswerOption? = null
        private set

    var onNpsItemClick: ((TalsanoNpsAnswerOption) -> Unit)? = null

    override fun getItemCount() = items.size

    fun updateSelectedAnswer(answer: TalsanoNpsAnswerOption) {
        val old = selectedAnswer?.let(items::indexOf)
        selectedAnswer = answer
        if (old != null && old >= 0) notifyItemChanged(old)
        notifyItemChanged(items.indexOf(answer))
    }

    /** The score, with the scale's end label added on its first and last score, e.g. "0 - Not likely". */
    fun getLabelTextWithDescription(item: TalsanoNpsAnswerOption, settings: SurveyNpsPointSettings): String {
        val label = when (item.value) {
            TalsanoNpsAnswerOption.answers.first().value -> settings.leftText
            TalsanoNpsAnswerOption.answers.last().value -> settings.rightText
            else -> null
        }
        return if (label.isNullOrBlank()) item.value.toString() else "${item.value} - $label"
    }
}
