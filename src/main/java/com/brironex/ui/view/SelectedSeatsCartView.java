/*
 * Shows the seats the user has picked as a list of cards, with a ticket count, an optional total
 * discount line and a next button, and passes taps on the tab and the button to a Listener. Seats
 * are added and removed through addSeatCard and removeSeatCard. Each of these changes the
 * SelectedSeatsAdapter and then calls invalidateViews, which recomputes every label from the
 * adapter's current item count. The total discount is the sum of each seat's discount value,
 * formatted with the NumberFormat given to setCurrencyFormatter, so that formatter has to be set
 * before two or more seats with a positive total are shown. The list reports whether it can
 * scroll, and the view shows a bottom edge only while it can.
 */
package com.brironex.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brironex.BriroNex.R;
import com.brironex.BriroNex.adapter.SelectedSeatsAdapter;
import com.brironex.data.SelectedSeat;

import java.text.NumberFormat;
import java.util.List;

public class SelectedSeatsCartView extends LinearLayout implements MaxHeightRecyclerView.Listener {

    /**
     * Tap callbacks. Each one is skipped while no listener is set, because both click handlers
     * check mListener for null first.
     */
    public interface Listener {
        void onClickTab();
        void onClickNext();
    }

    private MaxHeightRecyclerView mSeatCardsListView;
    private View mCardsListBottomEdge;
    private View mEmptyLabel;
    private View mProceedLabel;

    private Button mNextButton;
    private TextView mTicketCounter;
    private ImageView mCaretIcon;

    private View mTabView;

    private TextView mTotalDiscountText;

    private View mInvisibleSpacer;

    private SelectedSeatsAdapter mSelectedSeatsAdapter;

    private Listener mListener;

    /**
     * The formatter object passed to setCurrencyFormatter. getDiscountString changes its fraction
     * digits in place on every call.
     */
    private NumberFormat mCurrencyFormatter;
    /**
     * The maximum fraction digits the formatter had when it was set. It is kept because
     * getDiscountString overwrites the formatter's own maximum, and without it one whole total
     * would leave every later non-whole total shown with no decimals.
     */
    private int mDefaultMaxCurrencyFractions;

    public SelectedSeatsCartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View root = inflate(context, R.layout.view_selected_seats_cart, this);

        mSeatCardsListView = root.findViewById(R.id.selected_seat_cards_list);
        mCardsListBottomEdge = root.findViewById(R.id.selected_seats_cart_bottom_edge);

        mEmptyLabel = root.findViewById(R.id.selected_seats_cart_empty);
        mProceedLabel = root.findViewById(R.id.selected_seats_cart_proceed);
        mNextButton = root.findViewById(R.id.selected_seats_cart_next_button);
        mTicketCounter = root.findViewById(R.id.selected_seats_ticket_counter);
        mCaretIcon = root.findViewById(R.id.selected_seats_cart_arrow_icon);
        mTabView = root.findViewById(R.id.selected_seats_cart_tab);

        mTotalDiscountText = root.findViewById(R.id.total_discount_text);
        mInvisibleSpacer = root.findViewById(R.id.selected_seats_cart_invisible_spacer);

        mTabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickTab();
                }
            }
        });
        mNextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickNext();
                }
            }
        });

        mSelectedSeatsAdapter = new SelectedSeatsAdapter();
        int spacing = getContext().getResources().getDimensionPixelOffset(R.dimen.selected_seats_cart_vertical_spacing);
        mSeatCardsListView.setAdapter(mSelectedSeatsAdapter);
        mSeatCardsListView.setLayoutManager(new LinearLayoutManager(context));
        mSeatCardsListView.addItemDecoration(new VerticalSpaceItemDecoration(spacing));
        mSeatCardsListView.setListener(this);
        // Item animations are off, so added or removed cards appear and disappear at once.
        mSeatCardsListView.setItemAnimator(null);

        // Applies the empty state right away: the empty label, no counter, and the spacer in place
        // of the discount line. The button starts with the disabled background.
        invalidateViews();
        setButtonEnabled(false);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void addSeatCard(SelectedSeat selectedSeat) {
        mSelectedSeatsAdapter.addSeatCard(selectedSeat);
        invalidateViews();
    }

    public SelectedSeat removeSeatCard(final String seatId) {
        SelectedSeat selectedSeat = mSelectedSeatsAdapter.removeSeatCard(seatId);
        invalidateViews();
        return selectedSeat;
    }

    /**
     * Swaps only the background drawable. The click listener stays attached, so onClickNext fires
     * whichever background is shown.
     */
    public void setButtonEnabled(boolean enabled) {
        Drawable buttonBackground = getResources().getDrawable(enabled ?
                R.drawable.cart_cta_enabled : R.drawable.cart_cta_disabled);
        mNextButton.setBackground(buttonBackground);
    }

    /**
     * Expanded shows the down arrow; collapsed shows the up arrow.
     */
    public void setExpanded(boolean expanded) {
        mCaretIcon.setImageResource(expanded ? R.drawable.ic_cart_arrow_down : R.drawable.ic_cart_arrow_up);
    }

    public List<SelectedSeat> getSelectedSeats() {
        return mSelectedSeatsAdapter.getSelectedSeats();
    }

    /**
     * Adds the given space below every card except the last. For example, with three cards,
     * positions 0 and 1 get the gap and position 2 gets none, so no gap trails the list.
     */
    private class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

        private final int mVerticalSpaceHeight;

        public VerticalSpaceItemDecoration(int verticalSpaceHeight) {
            mVerticalSpaceHeight = verticalSpaceHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
                outRect.bottom = mVerticalSpaceHeight;
            }
        }
    }

    /**
     * Recomputes all state from the adapter. It shows either the empty label or the proceed label,
     * shows the plural ticket count only when there is at least one seat, and shows the discount
     * text only when two or more seats give a positive total.
     */
    private void invalidateViews() {
        if (mSelectedSeatsAdapter == null || mSelectedSeatsAdapter.getItemCount() == 0) {
            mEmptyLabel.setVisibility(VISIBLE);
            mProceedLabel.setVisibility(GONE);
        } else {
            mEmptyLabel.setVisibility(GONE);
            mProceedLabel.setVisibility(VISIBLE);
        }

        if (mSelectedSeatsAdapter != null && mSelectedSeatsAdapter.getItemCount() > 0) {
            int ticketCount = mSelectedSeatsAdapter.getItemCount();
            // The count is passed twice: once to pick the plural form and once as the format
            // argument.
            String ticketLabel = getResources().getQuantityString(R.plurals.selected_seats_cart_ticket_count, ticketCount, ticketCount);
            mTicketCounter.setText(ticketLabel);
            mTicketCounter.setVisibility(VISIBLE);
        } else {
            mTicketCounter.setVisibility(GONE);
        }

        // With fewer than two seats no discount is computed. A null result also covers a total of
        // zero or less, and in that case the spacer holds the discount line's place.
        String discountStr = mSelectedSeatsAdapter.getItemCount() < 2 ? null : getDiscountString();
        if (discountStr != null) {
            mInvisibleSpacer.setVisibility(GONE);
            mTotalDiscountText.setVisibility(VISIBLE);
            mTotalDiscountText.setText(discountStr);
        } else {
            mInvisibleSpacer.setVisibility(VISIBLE);
            mTotalDiscountText.setVisibility(GONE);
        }
    }

    /**
     * @return For the selected seats, the total discount string. Null if no discounts.
     */
    private String getDiscountString() {
        String discountStr = null;
        float totalDiscountValue = getTotalDiscount();
        if (totalDiscountValue > 0) {
            // The number of decimal fractions to show on the price
            int fractions;
            // A whole total such as 15.0 gives 15 % 1 == 0 and so shows no decimals. A total of
            // 12.5 keeps the formatter's default, for example 2 digits, giving 12.50.
            if (totalDiscountValue % 1 == 0) {
                fractions = 0;
            } else {
                fractions = mDefaultMaxCurrencyFractions;
            }

            // Minimum and maximum are set to the same count, so the output has exactly that many
            // decimals.
            mCurrencyFormatter.setMinimumFractionDigits(fractions);
            mCurrencyFormatter.setMaximumFractionDigits(fractions);

            String price = mCurrencyFormatter.format(totalDiscountValue);

            discountStr = getResources().getString(R.string.seat_selection_total_discount, price);
        }
        return discountStr;
    }

    private float getTotalDiscount() {
        float totalDiscount = 0f;
        // Sums the discount value of each selected seat. An empty list gives 0.
        for (SelectedSeat selectedSeat : mSelectedSeatsAdapter.getSelectedSeats()) {
            totalDiscount += selectedSeat.getDiscountValue();
        }
        return totalDiscount;
    }

    @Override
    public void onScrollabilityChanged(boolean isScrollable) {
        // Called by the list, which was given this view through setListener(this). The bottom edge
        // shows only while the list can scroll.
        mCardsListBottomEdge.setVisibility(isScrollable ? VISIBLE : GONE);
    }

    public void setCurrencyFormatter(NumberFormat formatter) {
        mCurrencyFormatter = formatter;
        mDefaultMaxCurrencyFractions = formatter.getMaximumFractionDigits();
    }
}
