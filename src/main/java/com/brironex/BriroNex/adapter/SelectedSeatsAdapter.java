/*
 * Keeps an ordered list of chosen seats and shows each one as a card in a RecyclerView, newest
 * first. Callers add cards and remove them by seat id, and each change rebuilds every row through
 * notifyDataSetChanged. Binding reads the seat's labels, price, colour and discount straight from
 * the list at the bound position.
 */
package com.brironex.BriroNex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brironex.BriroNex.R;
import com.brironex.data.SelectedSeat;

import java.util.ArrayList;

public class SelectedSeatsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Owned by the adapter. Index 0 is the most recently added seat, and the list's size is the
     * item count.
     */
    private ArrayList<SelectedSeat> mSelectedSeats = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.selected_seat_item, parent, false);
        return new SeatCardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates no other holder type.
        SeatCardViewHolder seatHolder = (SeatCardViewHolder) holder;

        SelectedSeat selectedSeat = mSelectedSeats.get(position);

        seatHolder.mSeatLabel.setText(selectedSeat.getSeatRowAndNumber());
        seatHolder.mSectionLabel.setText(selectedSeat.getSection());

        seatHolder.mPriceLabel.setText(selectedSeat.getDisplayPrice());
        seatHolder.mDisclaimerLabel.setText(selectedSeat.getDisclaimer());

        // The discount label is left out of the shared colour and keeps whatever colour the layout
        // gives it.
        seatHolder.setTextColor(selectedSeat.getColor());

        // Holders are recycled, so the label is hidden explicitly when there is no discount;
        // otherwise a row that once showed a discount would keep showing it. A discount of zero or
        // below counts as none.
        if (selectedSeat.getDiscountValue() > 0) {
            seatHolder.mDiscountLabel.setVisibility(View.VISIBLE);
            seatHolder.mDiscountLabel.setText(selectedSeat.getOrginalPriceDisplay());
        } else
            seatHolder.mDiscountLabel.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return mSelectedSeats.size();
    }

    public void addSeatCard(SelectedSeat selectedSeat) {
        // Inserting at index 0 puts the new card on top: adding A and then B gives [B, A].
        mSelectedSeats.add(0, selectedSeat);
        notifyDataSetChanged();
    }

    public SelectedSeat removeSeatCard(String seatId) {
        // A linear scan that removes only the first seat with a matching id, so duplicates need
        // repeated calls. When nothing matches, the list is left unchanged and null is returned.
        for (int i = 0; i < mSelectedSeats.size(); i++) {
            SelectedSeat selectedSeat = mSelectedSeats.get(i);
            if (selectedSeat.getId().equals(seatId)) {
                mSelectedSeats.remove(i);
                notifyDataSetChanged();
                return selectedSeat;
            }
        }
        return null;
    }

    /**
     * Returns the live list, not a copy. Changes made through it are not followed by a notify, so
     * the caller must notify the adapter itself.
     */
    public ArrayList<SelectedSeat> getSelectedSeats() {
        return mSelectedSeats;
    }

    private static class SeatCardViewHolder extends RecyclerView.ViewHolder {
        private TextView mSeatLabel;
        private TextView mSectionLabel;
        private TextView mPriceLabel;
        private TextView mDiscountLabel;
        private TextView mDisclaimerLabel;

        SeatCardViewHolder(View itemView) {
            super(itemView);
            mSeatLabel = (TextView) itemView.findViewById(R.id.seatNumberLabel);
            mSectionLabel = (TextView) itemView.findViewById(R.id.sectionLabel);
            mPriceLabel = (TextView) itemView.findViewById(R.id.priceLabel);
            mDiscountLabel = (TextView) itemView.findViewById(R.id.discountLabel);
            mDisclaimerLabel = (TextView) itemView.findViewById(R.id.disclaimerLabel);
        }

        void setTextColor(int color) {
            mSeatLabel.setTextColor(color);
            mSectionLabel.setTextColor(color);
            mPriceLabel.setTextColor(color);
            mDisclaimerLabel.setTextColor(color);
        }
    }
}
