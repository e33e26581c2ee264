/*
 * Binds NPS answers like the other micro adapters, but over the fixed portraitHorizontalAnswers
 * list, and it forces every label into an itemSize square. Selection state lives in the base
 * adapter: a bind reads selectedAnswer, and a click calls updateSelectedAnswer and then
 * onNpsItemClick.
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

class NpsPortraitHorizontalAdapter(
    colorScheme: MicroColorScheme,
    private val itemSize: Int,
    private val pointSettings: SurveyNpsPointSettings
) : BaseNpsAdapter<NpsPortraitHorizontalAdapter.NpsHorizontalGridVH>(colorScheme) {

    /**
     * Overrides the base list, so the options shown here come only from portraitHorizontalAnswers,
     * whatever the base adapter holds.
     */
    override val items: List<TalsanoNpsAnswerOption> =
        TalsanoNpsAnswerOption.portraitHorizontalAnswers

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NpsHorizontalGridVH {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_micro_nps_portrait_horizontal, parent, false)
        return NpsHorizontalGridVH(view, colorScheme)
    }

    override fun onBindViewHolder(holder: NpsHorizontalGridVH, position: Int) {
        // Because items is already typed as answer options, this cast cannot fail here.
        holder.onBind(items[position] as TalsanoNpsAnswerOption, onNpsItemClick)
    }

    inner class NpsHorizontalGridVH(
        view: View,
        colorScheme: MicroColorScheme
    ) : RecyclerView.ViewHolder(view) {

        val labelTextView: TextView = view.findViewById(R.id.item_micro_nps_portrait_horizontal_label)

        init {
            labelTextView.setTextColor(colorScheme.answer)
        }

        fun onBind(item: TalsanoNpsAnswerOption, listener: ((TalsanoNpsAnswerOption) -> Unit)?) {
            val isSelected = (selectedAnswer == item)
            itemView.isSelected = isSelected
            // The background is rebuilt on each bind, so a recycled cell drops the selected
            // background of a previous option.
            itemView.background =
                MicroDrawableFactory.createAnswerItemBackground(itemView.context, colorScheme, isSelected)
            labelTextView.text = item.value.toString()
            // The visible text is just the value, and the longer label from
            // getLabelTextWithDescription goes only to accessibility.
            labelTextView.contentDescription = getLabelTextWithDescription(item, pointSettings)
            // Square label sized to the computed item size
            val layoutParams = labelTextView.layoutParams as ViewGroup.LayoutParams
            // LayoutParams sizes are read as pixels, so itemSize is taken as a pixel count, and
            // equal sides keep each cell square.
            layoutParams.width = itemSize
            layoutParams.height = itemSize
            labelTextView.layoutParams = layoutParams
            // A new listener on each bind ties the click to the item bound now, not one bound
            // before the view was recycled.
            itemView.setOnClickListener {
                updateSelectedAnswer(item)
                listener?.invoke(item)
            }
        }
    }
}
