/*
 * Callbacks for when a list item's drag starts and when the item is cleared, with a flag for
 * feedback.
 */
package com.brironex.BriroNex.interfaces;

import androidx.recyclerview.widget.RecyclerView;

public interface ListItemDragListener {
    void onItemStartDrag(RecyclerView.ViewHolder itemViewHolder);
    void onItemClear(RecyclerView.ViewHolder itemViewHolder, boolean isShowFeedback);
}
