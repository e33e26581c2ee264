/*
 * Binds numeric answers as compact horizontal rows. Each row shows only the number and puts the
 * end-label text in its content description for screen readers. It styles itself from the
 * selection state and, on tap, updates the shared selection before telling the listener.
 */
package com.talsano.surveys.presentation.numerical.micro.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.questions.question.QuestionPointAnswer
import com.talsano.surveys.entities.survey.questions.question.rating.numerical.SurveyPointNumericalSettings
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.presentation.theming.MicroDrawableFactory

internal class MicroNumericalHorizontalAdapter(
    items: List<QuestionPointAnswer>,
    colorScheme: MicroColorScheme,
    private val pointSettings: SurveyPointNumericalSettings
) : MicroNumericalBaseAdapter<MicroNumericalHorizontalAdapter.HorizontalVH>(items, colorScheme) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = HorizontalVH(
        LayoutInflater.from(parent.context).inflate(R.layout.item_micro_numerical_horizontal, parent, false),
        colorScheme
    )

    override fun onBindViewHolder(holder: HorizontalVH, position: Int) {
        holder.onBind(items[position], listener)
    }

    /**
     * An inner class, so binding can read the adapter's selectedAnswer and call its helpers.
     */
    inner class HorizontalVH(itemView: View, colorScheme: MicroColorScheme) : RecyclerView.ViewHolder(itemView) {
        private val labelTextView: TextView = itemView.findViewById(R.id.item_micro_numerical_horizontal_label)

        init {
            labelTextView.setTextColor(colorScheme.answer)
        }

        fun onBind(item: QuestionPointAnswer, listener: MicroNumericalBaseAdapter.Listener?) {
            // The selection flag and the background are both reset on every bind, because a
            // recycled holder may still show a previous row's state.
            val isSelected = selectedAnswer == item
            itemView.isSelected = isSelected
            itemView.background = MicroDrawableFactory.createAnswerItemBackground(
                itemView.context,
                colorScheme,
                isSelected
            )

            labelTextView.text = item.possibleAnswer
            // The spoken text can differ from the visible text: point 0 with leftText "Low" shows
            // "0" but is read as "0 - Low".
            labelTextView.contentDescription = getLabelTextWithDescription(item, pointSettings)

            // The selection is updated before the callback, so the listener finds the new choice
            // already stored in selectedAnswer.
            itemView.setOnClickListener {
                updateSelectedAnswer(item)
                listener?.onNumericalItemClick(item)
            }
        }
    }
}
