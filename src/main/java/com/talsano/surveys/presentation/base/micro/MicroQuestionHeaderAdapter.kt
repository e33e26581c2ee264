/*
 * Shows exactly one question header row, always bound to the QuestionHeaderBindingData given at
 * construction. Each holder receives the view dependencies and color scheme once, when it is
 * created. onBindViewHolder then only pushes the binding data, whatever the position.
 */
package com.talsano.surveys.presentation.base.micro

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.helpers.ViewDependencies
import com.talsano.surveys.presentation.widget.MicroQuestionHeader
import com.talsano.surveys.presentation.widget.QuestionHeaderBindingData

internal class MicroQuestionHeaderAdapter(
    private val bindingData: QuestionHeaderBindingData,
    private val viewDependencies: ViewDependencies,
    private val colorScheme: MicroColorScheme,
) :
    RecyclerView.Adapter<MicroQuestionHeaderViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MicroQuestionHeaderViewHolder {
        val context = parent.context
        // The layout's root view must be a MicroQuestionHeader, otherwise this cast throws a
        // ClassCastException.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_micro_question_header, parent, false) as MicroQuestionHeader

        return MicroQuestionHeaderViewHolder(view, viewDependencies, colorScheme)
    }

    override fun onBindViewHolder(holder: MicroQuestionHeaderViewHolder, position: Int) {
        holder.bind(bindingData)
    }

    override fun getItemCount() = 1
}
