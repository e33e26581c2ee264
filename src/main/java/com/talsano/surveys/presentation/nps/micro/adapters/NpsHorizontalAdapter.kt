/*
 * Shows NPS answer options in a horizontal row, one view per entry of the base adapter's items
 * list. Each bind styles the view from the shared selectedAnswer. Each click stores the tapped
 * option with updateSelectedAnswer and then passes it to onNpsItemClick.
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

class NpsHorizontalAdapter(
    colorScheme: MicroColorScheme,
    private val pointSettings: SurveyNpsPointSettings
) : BaseNpsAdapter<NpsHorizontalAdapter.NpsHorizontalVH>(colorScheme) {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): NpsHorizontalAdapter.NpsHorizontalVH {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_micro_nps_horizontal, parent, false)
        return NpsHorizontalVH(view, colorScheme)
    }

    override fun onBindViewHolder(holder: NpsHorizontalAdapter.NpsHorizontalVH, position: Int) {
        // The cast throws ClassCastException if items holds any other type, so this list must
        // contain only TalsanoNpsAnswerOption.
        holder.onBind(items[position] as TalsanoNpsAnswerOption, onNpsItemClick)
    }

    inner class NpsHorizontalVH(view: View, colorScheme: MicroColorScheme) : RecyclerView.ViewHolder(view) {

        val labelTextView: TextView = view.findViewById(R.id.item_micro_nps_horizontal_label)

        init {
            labelTextView.setTextColor(colorScheme.answer)
        }

        fun onBind(item: TalsanoNpsAnswerOption, listener: ((TalsanoNpsAnswerOption) -> Unit)?) {
            val isSelected = selectedAnswer == item
            itemView.isSelected = isSelected
            // The background is rebuilt on every bind, so a recycled holder never keeps the
            // selected look of an earlier option.
            itemView.background =
                MicroDrawableFactory.createAnswerItemBackground(itemView.context, colorScheme, isSelected)
            labelTextView.text = item.value.toString()
            // Screen readers get the descriptive label, while the visible text stays the bare
            // number.
            labelTextView.contentDescription = getLabelTextWithDescription(item, pointSettings)
            // The listener is replaced on each bind so it captures the current item, and the
            // selection is recorded before the callback runs.
            itemView.setOnClickListener {
                updateSelectedAnswer(item)
                listener?.invoke(item)
            }
        }
    }
}
