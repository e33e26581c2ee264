/*
 * Lets users reorder RecyclerView items by long-press dragging in any direction, with swiping
 * turned off. Each move is handed to the adapter as a pair of adapter positions. When a drag
 * starts, and again when the dragged view is released, both the adapter and an optional listener
 * are notified. On release they are also told whether the item ended at a different position from
 * where the drag began.
 */
package com.brironex.ui.view.recyclerview;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.brironex.BriroNex.interfaces.ListItemDragListener;

public class MoveItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private ListItemDragListener mListener;
    private RearrangeableAdapter mAdapter;
    /**
     * Holds the adapter position the item had when the current drag began, or -1 between drags;
     * clearView compares it with the item's final position.
     */
    private int mCurrentDraggedItemIndex = -1;

    public MoveItemTouchHelperCallback(RearrangeableAdapter adapter) {
        mAdapter = adapter;
    }

    public void setListener(ListItemDragListener listener) {
        mListener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Returning true tells ItemTouchHelper that the move was accepted; the boolean result of
        // onItemMove is not checked.
        mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) { /*not supported*/ }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only the start of a drag is handled here; the end of the drag is reported through
        // clearView.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            mCurrentDraggedItemIndex = viewHolder.getAdapterPosition();
            mAdapter.onItemStartDrag(viewHolder);

            if (mListener != null)
                mListener.onItemStartDrag(viewHolder);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // For example, dragging an item from position 2 to 4 gives true, while dropping it back at
        // 2 gives false.
        boolean viewReordered = viewHolder.getAdapterPosition() != mCurrentDraggedItemIndex;
        mCurrentDraggedItemIndex = -1;

        mAdapter.onItemClear(viewHolder, viewReordered);

        if (mListener != null)
            mListener.onItemClear(viewHolder, viewReordered);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }
}
