/*
 * Wraps a list in a RecyclerView adapter that adds one header row before the items and one footer
 * row after them. Both rows are present even when the list is empty. An adapter position is the
 * item index plus one. Subclasses create and bind item rows through the Internal methods, and the
 * mutators take item indexes but notify at index + 1. Drag moves from RearrangeableAdapter stay
 * between the two fixed rows.
 */
package com.brironex.ui.view.recyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Items between a header row (position 0) and a footer row (the last position); subclasses bind
 * the items with positions counted from the first item.
 */
public abstract class HeaderFooterAdapter<T> extends RearrangeableAdapter {
    /**
     * Subclass view types must differ from these two values, or an item row would be built as a
     * header or footer.
     */
    public static final int TYPE_HEADER = -1;
    public static final int TYPE_FOOTER = -2;

    public interface HeaderFooterSupplier {
        View getHeaderView(ViewGroup parent);
        View getFooterView(ViewGroup parent);
    }

    protected final ArrayList<T> mItems;

    public HeaderFooterAdapter(List<T> items) {
        // The given list is copied, so later changes to it do not reach the adapter.
        mItems = new ArrayList<>(items);
    }

    public abstract View getHeaderView(ViewGroup parent);
    public abstract View getFooterView(ViewGroup parent);
    public abstract RecyclerView.ViewHolder onCreateViewHolderInternal(ViewGroup parent, int viewType);
    public abstract void onBindViewHolderInternal(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads);

    /**
     * Receives the adapter position, not the item index that binding receives.
     */
    public int getItemViewTypeInternal(int position) { return 0; }

    @Override public void onItemStartDrag(RecyclerView.ViewHolder viewHolder) {}
    @Override public void onItemClear(RecyclerView.ViewHolder viewHolder, boolean isShowFeedback) {}

    public boolean isHeaderPosition(int position) { return position == 0; }
    /**
     * With 3 items the header is at position 0, the items at 1 to 3, and the footer at 4.
     */
    public boolean isFooterPosition(int position) { return position == mItems.size() + 1; }

    @Override public int getItemCount() { return mItems.size() + 2; }
    public int getRealItemCount() { return mItems.size(); }
    public T getItem(int index) { return mItems.get(index); }
    public ArrayList<T> getItemsCopy() { return new ArrayList<>(mItems); }

    @Override public int getItemViewType(int position) {
        if (isHeaderPosition(position)) return TYPE_HEADER;
        if (isFooterPosition(position)) return TYPE_FOOTER;
        return getItemViewTypeInternal(position);
    }

    @NonNull @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
            View view = viewType == TYPE_HEADER ? getHeaderView(parent) : getFooterView(parent);
            // A null view is replaced by an empty View, so the row still exists.
            if (view == null) view = new View(parent.getContext());
            // A view that already has a parent is detached first, because ViewGroup.addView throws
            // for a child that has a parent.
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            return new RecyclerView.ViewHolder(view) {};
        }
        return onCreateViewHolderInternal(parent, viewType);
    }

    @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Header and footer rows are never bound; they show whatever their getter built.
        if (isHeaderPosition(position) || isFooterPosition(position)) return;
        onBindViewHolderInternal(holder, position - 1, payloads);
    }

    public void setItems(List<T> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    public void insertItem(int index, T item) {
        mItems.add(index, item);
        notifyItemInserted(index + 1);
    }

    public void insertItems(int index, List<T> items) {
        mItems.addAll(index, items);
        notifyItemRangeInserted(index + 1, items.size());
    }

    /** A dragged item moves between items only; the header and footer rows stay. */
    @Override
    boolean onItemMove(int fromPosition, int toPosition) {
        if (isHeaderPosition(toPosition) || isFooterPosition(toPosition)) return false;
        // Both positions are turned into item indexes, and removing then adding moves the item.
        // Example: moving position 1 to 3 moves item 0 to index 2.
        mItems.add(toPosition - 1, mItems.remove(fromPosition - 1));
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    public void removeItem(int index) {
        mItems.remove(index);
        notifyItemRemoved(index + 1);
    }
}
