package com.brironex.BriroNex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brironex.BriroNex.R;
import com.brironex.data.InventoryItem;

import java.util.ArrayList;
import java.util.List;

/** The sections that have the chosen number of contiguous seats, each with its price. */
public class InventoryItemsAdapter extends RecyclerView.Adapter<InventoryItemsAdapter.ViewHolder> {

    public interface InventoryItemsListener {
        void onInventoryItemClicked(InventoryItem inventoryItem, int position);
    }

    private final InventoryItemsListener mListener;
    private List<InventoryItem> mAllItems = new ArrayList<>();
    private final List<InventoryItem> mItems = new ArrayList<>();
    private int mTicketCount;

    public InventoryItemsAdapter(InventoryItemsListener listener) {
        mListener = listener;
    }

    public void setInventoryItems(List<InventoryItem> items) {
        mAllItems = items;
        filter();
    }

    public void setTicketCount(int ticketCount) {
        mTicketCount = ticketCount;
        filter();
    }

    /** The items shown, which the click positions index. */
    public List<InventoryItem> getInventoryItems() {
        return mItems;
    }

    /** True if any section has a seat, whatever the ticket count. */
    public boolean hasAvailableSeats() {
        for (InventoryItem item : mAllItems) {
            if (item.getMaxContiguousSeats() > 0) return true;
        }
        return false;
    }

    private void filter() {
        mItems.clear();
        for (InventoryItem item : mAllItems) {
            if (mTicketCount <= item.getMaxContiguousSeats()) mItems.add(item);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_new_inventory_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        InventoryItem item = mItems.get(position);
        holder.mSection.setText(item.getSectionName());
        holder.mPromotion.setText(item.getPromotionLabel());
        holder.mPromotion.setVisibility(item.hasPromotion() ? View.VISIBLE : View.GONE);
        holder.mPrice.setText(holder.itemView.getContext().getString(R.string.ticket_selection_price_per_ticket, item.getPrice().getDisplayString()));
        holder.itemView.setOnClickListener(v -> mListener.onInventoryItemClicked(item, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mSection, mPromotion, mPrice;

        ViewHolder(View view) {
            super(view);
            mSection = view.findViewById(R.id.section_name);
            mPromotion = view.findViewById(R.id.promo_name);
            mPrice = view.findViewById(R.id.real_price);
            view.findViewById(R.id.amount_saved).setVisibility(View.GONE);
        }
    }
}
