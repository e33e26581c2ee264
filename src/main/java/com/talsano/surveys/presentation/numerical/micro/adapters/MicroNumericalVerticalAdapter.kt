/*
 * Binds numeric answers as vertical rows whose visible label already includes the end text for the
 * first and last points. Rows style themselves from the selection state and, on tap, update the
 * shared selection before notifying the listener. Apart from the label, this matches the
 * horizontal variant.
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

internal class MicroNumericalVerticalAdapter(
    items: List<QuestionPointAnswer>,
    colorScheme: MicroColorScheme,
    private val pointSettings: SurveyPointNumericalSettings
) : MicroNumericalBaseAdapter<MicroNumericalVerticalAdapter.VerticalVH>(items, colorScheme) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = VerticalVH(
        LayoutInflater.from(parent.context).inflate(R.layout.item_micro_numerical_vertical, parent, false),
        colorScheme
    )

    override fun onBindViewHolder(holder: VerticalVH, position: Int) {
        holder.onBind(items[position], listener)
    }

    inner class VerticalVH(itemView: View, colorScheme: MicroColorScheme) : RecyclerView.ViewHolder(itemView) {
        private val labelTextView: TextView = itemView.findViewById(R.id.item_micro_numerical_vertical_label)

        /**
         * The label colour is set once per holder, since it does not depend on the bound item.
         */
        init {
            labelTextView.setTextColor(colorScheme.answer)
        }

        fun onBind(item: QuestionPointAnswer, onItemClick: MicroNumericalBaseAdapter.Listener?) {
            // The item is compared with the adapter's selection by equality. Both the flag and the
            // background are rewritten on each bind, so a recycled row does not keep a stale
            // highlight.
            val isSelected = selectedAnswer == item
            itemView.isSelected = isSelected
            itemView.background = MicroDrawableFactory.createAnswerItemBackground(
                itemView.context,
                colorScheme,
                isSelected
            )

            // For points 1..5 with rightText "High", the last row reads "5 - High".
            labelTextView.text = getLabelTextWithDescription(item, pointSettings)
            itemView.setOnClickListener {
                updateSelectedAnswer(item)
                onItemClick?.onNumericalItemClick(item)
            }
        }
    }
}
