/*
 * Shows matrix rows as an accordion in which a row opens from its header and answering a row moves
 * on to the next open question. Expansion and selection live on the items themselves: handlers set
 * isExpanded or selectedColumnId and then call notifyItemChanged so the row rebinds. The
 * RecyclerView reference kept between attach and detach is used to post deferred work and to move
 * keyboard focus to a row header. Owners learn about changes through the nullable callbacks.
 */
package com.talsano.surveys.presentation.matrix.micro

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.utils.AccessibilityUtils

class MicroSurveyPointMatrixAdapter(
    val items: List<MicroSurveyPointMatrixAnswerItem>,
    private val colorScheme: MicroColorScheme,
) :
    RecyclerView.Adapter<MicroSurveyPointMatrixViewHolder>() {

    /**
     * Optional listeners set by the owner, each invoked only when non-null; onItemExpanded
     * receives the adapter index of the row just opened.
     */
    var onItemExpanded: ((position: Int) -> Unit)? = null
    var onAnswerSelected: (() -> Unit)? = null
    var onCommentChanged: (() -> Unit)? = null
    var onCommentFieldFocus: ((MicroSurveyPointMatrixAnswerItem) -> Unit)? = null
    /**
     * Set only while attached, so focus moves and posted work are skipped once the adapter is
     * detached.
     */
    private var recyclerView: RecyclerView? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MicroSurveyPointMatrixViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_micro_matrix_answer, parent, false)
        return MicroSurveyPointMatrixViewHolder(view, colorScheme)
    }

    override fun onBindViewHolder(holder: MicroSurveyPointMatrixViewHolder, position: Int) {
        val item = items[position]
        // Each lambda captures this position's item, so clicks act on the row that was bound here.
        holder.bind(item, { onHeaderClick(item) },
            { column -> onColumnClick(column, item) },
            { onCommentChanged?.invoke() },
            { onCommentFieldFocus?.invoke(item) })
    }

    /**
     * Clicking an open header closes it; clicking a closed one opens it and also moves focus to
     * its header.
     */
    fun onHeaderClick(answerItem: MicroSurveyPointMatrixAnswerItem) {
        if (answerItem.isExpanded) {
            collapseItem(answerItem)
        } else {
            expandItem(answerItem)
            focusHeaderOf(answerItem)
        }
    }

    fun collapseItem(answerItem: MicroSurveyPointMatrixAnswerItem) {
        // The index is looked up by equals, which compares every field of the item.
        val index = items.indexOf(answerItem)
        answerItem.isExpanded = false
        notifyItemChanged(index)
    }

    fun expandItem(answerItem: MicroSurveyPointMatrixAnswerItem) {
        val index = items.indexOf(answerItem)
        answerItem.isExpanded = true
        notifyItemChanged(index)
        // Listeners are told after the rebind is requested, using the same index.
        onItemExpanded?.invoke(index)
    }

    override fun getItemCount() = items.size

    fun onColumnClick(
        columnItem: MicroSurveyPointMatrixColumnItem,
        answerItem: MicroSurveyPointMatrixAnswerItem,
    ) {
        // The selection is recorded and reported before deciding whether to advance.
        answerItem.selectedColumnId = columnItem.id
        onAnswerSelected?.invoke()

        // Rows that take a comment stay open after a choice so the comment can be entered; the row
        // is only rebound.
        if (answerItem.isCommentAvailable) {
            notifyItemChanged(items.indexOf(answerItem))
            return
        }

        // For rows A, B, C where B is already answered and C is not, answering A closes A and
        // opens C; if none after A is unanswered, A just closes.
        val nextItem = findNextUnansweredItem(answerItem)
        if (nextItem != null) {
            collapseItem(answerItem)
            expandItem(nextItem)
            // Focus is deferred to a posted task so it runs after the pending rebinds are handled.
            recyclerView?.post {
                focusHeaderOf(nextItem)
            }
        } else {
            collapseItem(answerItem)
            focusHeaderOf(answerItem)
        }
    }

    fun findNextUnansweredItem(currentItem: MicroSurveyPointMatrixAnswerItem): MicroSurveyPointMatrixAnswerItem? {
        val currentIndex = items.indexOf(currentItem)
        for (i in currentIndex + 1 until items.size) {
            val item = items[i]
            if (item.selectedColumn == null) {
                return item
            }
        }
        return null
    }

    fun focusHeaderOf(answerItem: MicroSurveyPointMatrixAnswerItem) {
        // Nothing is focused when detached or when TalkBack is enabled.
        val recyclerView = recyclerView ?: return
        val context = recyclerView.context
        if (AccessibilityUtils.isTalkbackEnabled(context)) {
            return
        }

        // The holder is looked up at the item's index plus one; if none is laid out there or it is
        // another holder type, nothing is focused.
        val headerHolder =
            recyclerView.findViewHolderForAdapterPosition(items.indexOf(answerItem) + 1)
                    as? MicroSurveyPointMatrixViewHolder
                ?: return

        headerHolder.itemView
            .findViewById<View>(R.id.item_micro_matrix_answer_header)
            .requestFocus()
    }
}
