/*
 * Holds one MicroQuestionHeader and injects its dependencies and color scheme once, when the
 * holder is created, so each bind only passes header data.
 */
package com.talsano.surveys.presentation.base.micro

import androidx.recyclerview.widget.RecyclerView

import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.helpers.ViewDependencies
import com.talsano.surveys.presentation.widget.MicroQuestionHeader
import com.talsano.surveys.presentation.widget.QuestionHeaderBindingData

internal class MicroQuestionHeaderViewHolder(
    private val headerView: MicroQuestionHeader,
    viewDependencies: ViewDependencies,
    colorScheme: MicroColorScheme
) : RecyclerView.ViewHolder(headerView) {

    init {
        headerView.inject(viewDependencies, colorScheme)
    }

    fun bind(data: QuestionHeaderBindingData) {
        headerView.bindData(data)
    }
}
