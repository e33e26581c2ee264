/*
 * Inflates one item_micro_multiple row per answer item and styles it with the shared color scheme.
 * It forwards each row's click, comment-change and comment-focus events to the three callback
 * properties, which do nothing until the owner assigns them.
 */
package com.talsano.surveys.presentation.multiple.micro

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.theme.MicroColorScheme

internal class MicroSurveyPointMultipleAdapter(
    val items: List<MicroSurveyPointMultipleAnswerItem>,
    val colorScheme: MicroColorScheme
) : RecyclerView.Adapter<MicroSurveyPointMultipleViewHolder>() {

    /**
     * Receives the item of the row that was clicked.
     */
    var onAnswerItemClick: ((MicroSurveyPointMultipleAnswerItem) -> Unit)? = null
    /**
     * Takes no argument, so the owner must read the items list to find which comment changed.
     */
    var onCommentChanged: (() -> Unit)? = null
    var onCommentFieldFocus: ((MicroSurveyPointMultipleAnswerItem) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MicroSurveyPointMultipleViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_micro_multiple, parent, false)
        return MicroSurveyPointMultipleViewHolder(view, colorScheme)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: MicroSurveyPointMultipleViewHolder, position: Int) {
        val item = items[position]

        // Each lambda captures the item at this position when it is bound, and invoking a null
        // callback is a no-op.
        holder.bind(item, {
            onAnswerItemClick?.invoke(item)
        }, {
            onCommentChanged?.invoke()
        }, {
            onCommentFieldFocus?.invoke(item)
        })
    }
}
