/*
 * Binds a fixed list of single-choice answer items to RecyclerView rows inflated from one layout,
 * and gives every view holder the shared color scheme. It forwards row clicks, comment edits and
 * comment focus to listeners that the owner sets after construction.
 */
package com.talsano.surveys.presentation.single.micro

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import java.util.Objects

internal class MicroSurveyPointSingleAdapter(
    val items: List<MicroSurveyPointSingleAnswerItem>,
    val colorScheme: MicroColorScheme
) : RecyclerView.Adapter<MicroSurveyPointSingleViewHolder>() {

    /**
     * The listeners are read when an event fires, not when a row is bound, so assigning them after
     * binding still takes effect. While a listener is null, its events are dropped.
     */
    var onAnswerItemClick: ((MicroSurveyPointSingleAnswerItem) -> Unit)? = null
    var onCommentChanged: (() -> Unit)? = null
    var onCommentFieldFocus: ((MicroSurveyPointSingleAnswerItem) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MicroSurveyPointSingleViewHolder {
        val v: View = LayoutInflater.from(parent.context).inflate(R.layout.item_micro_single, parent, false)
        return MicroSurveyPointSingleViewHolder(Objects.requireNonNull(v), colorScheme)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The item is captured on each bind, so the callbacks report the item currently shown in that
     * row. The comment-changed callback passes no item.
     */
    override fun onBindViewHolder(holder: MicroSurveyPointSingleViewHolder, position: Int) {
        val item = items[position]
        holder.bind(
            item,
            { onAnswerItemClick?.invoke(item) },
            { onCommentChanged?.invoke() },
            { onCommentFieldFocus?.invoke(item) }
        )
    }
}
