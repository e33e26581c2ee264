/*
 * Adapter base for drag-reorderable lists: subclasses move an item between two positions and
 * receive drag callbacks.
 */
package com.brironex.ui.view.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

import com.brironex.BriroNex.interfaces.ListItemDragListener;

public abstract class RearrangeableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ListItemDragListener {
    abstract boolean onItemMove(int fromPosition, int toPosition);
}
