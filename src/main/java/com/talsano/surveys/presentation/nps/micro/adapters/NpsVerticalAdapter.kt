/*
 * Lists NPS answer options vertically, one row per entry of the base items list, with the full
 * descriptive label as the visible text. A bind reads the base adapter's selectedAnswer to style
 * the row. A click stores the option with updateSelectedAnswer and then calls the optional
 * onItemClick.
 */
package com.talsano.surveys.presentation.nps.micro.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talsano.surveys.R
import com.talsano.surveys.entities.models.TalsanoNpsAnswerOption
import com.talsano.surveys.entities.survey.questions.nps.SurveyNpsPointSettings
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.presentation.theming.MicroDrawableFactory

class NpsVerticalAdapter(
    colorScheme: MicroColorScheme,
    private val pointSettings: SurveyNpsPointSettings,
) : BaseNpsAdapter<NpsVerticalAdapter.NpsVerticalVH>(colorScheme) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NpsVerticalVH {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_micro_nps_vertical, parent, false)
        return NpsVerticalVH(view, colorScheme)
    }

    override fun onBindViewHolder(holder: NpsVerticalVH, position: Int) {
        // The cast throws ClassCastException if items holds another type.
        holder.onBind(items[position] as TalsanoNpsAnswerOption, onNpsItemClick)
    }

    inner class NpsVerticalVH(view: View, colorScheme: MicroColorScheme) : RecyclerView.ViewHolder(view) {

        val labelTextView: TextView = view.findViewById(R.id.item_micro_nps_vertical_label)

        init {
            labelTextView.setTextColor(colorScheme.answer)
        }

        fun onBind(item: TalsanoNpsAnswerOption, onItemClick: ((TalsanoNpsAnswerOption) -> Unit)?) {
            // == calls equals, so any option equal to selectedAnswer counts as selected, not only
            // the same instance.
            val isSelected = (selectedAnswer == item)
            itemView.isSelected = isSelected
            itemView.background =
                MicroDrawableFactory.createAnswerItemBackground(itemView.context, colorScheme, isSelected)
            // Unlike the horizontal adapters, the whole descriptive label is the visible text, so
            // no separate contentDescription is set.
            labelTextView.text = getLabelTextWithDescription(item, pointSettings)
            // The listener is reassigned on each bind so a recycled row reports its current item,
            // and the selection is saved before the callback fires.
            itemView.setOnClickListener {
                updateSelectedAnswer(item)
                onItemClick?.invoke(item)
            }
        }
    }
}
