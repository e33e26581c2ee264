/*
 * Renders showtimes as tappable rows, styled by whether the row is the selected one and whether
 * its regular tickets carry a promotion. Binding looks up the row's showtime and derives one of
 * four states. From that state it picks the background, font and text colours, tints a sun or moon
 * icon to match the time text, and fills in the time and lowest-price text. A tap only reports the
 * showtime to the listener; the adapter itself never changes which row is highlighted, since the
 * selected id is set only at construction.
 */
package com.brironex.BriroNex.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brironex.BriroNex.R;
import com.brironex.data.DayPart;
import com.brironex.data.Price;
import com.brironex.data.Showtime;
import com.brironex.data.ticket.RegularTicketsInfo;
import com.brironex.ui.Color;
import com.brironex.ui.utils.CalendarUtils;
import com.brironex.ui.utils.FontUtils;
import com.brironex.ui.view.FontTextView;

import java.util.ArrayList;

public class ShowtimesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * The caller's list, held by reference. Its size is the item count, and each position indexes
     * straight into it.
     */
    private ArrayList<Showtime> mShowtimes;
    /**
     * May be null, in which case no row is drawn as selected.
     */
    private Integer mSelectedShowtimeId;

    /**
     * May be null, in which case taps are ignored.
     */
    private Listener mListener;

    public ShowtimesAdapter(Context c, ArrayList<Showtime> showtimes, Integer selShowtimeId,
                            Listener listener) {
        mShowtimes = showtimes;
        mSelectedShowtimeId = selShowtimeId;
        mListener = listener;
        mContext = c;
    }

    public interface Listener {
        void onShowtimeSelected(Showtime showtime);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.showtime_list_item, parent, false);
        return new ShowtimeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Guards against other holder types; with this adapter's onCreateViewHolder the check
        // always passes.
        if (!(holder instanceof ShowtimeViewHolder))
            return;

        ShowtimeViewHolder showtimeHolder = (ShowtimeViewHolder) holder;

        Showtime showtime = mShowtimes.get(position);

        RegularTicketsInfo regularTicketsInfo = showtime.getRegularTicketsInfo();

        // A showtime without regular ticket info gets no new colours: the row's old text, icon and
        // click listener are cleared.
        if (regularTicketsInfo == null) {
            showtimeHolder.mTimeText.setText("");
            showtimeHolder.mPriceText.setText("");
            showtimeHolder.mDayPartIcon.setImageDrawable(null);
            showtimeHolder.itemView.setOnClickListener(null);
            return;
        }

        ShowtimeViewHolder.State state = getStateForShowtime(showtime, regularTicketsInfo);

        // These defaults serve the selected states: grey background, regular font and white text.
        // Each case overrides only what differs.
        int backgroundResId = R.color.grey_6;
        FontUtils.Font font = FontUtils.Font.HKGrotesk_Regular;
        // -1 is opaque white
        int timeTextColor = -1;
        int priceTextColor = -1;

        // For example, a selected promo showtime keeps the grey background but turns bold, with
        // light-purple time and price. A selected non-promo one is bold white text on grey.
        switch (state) {
            case UNSELECTED_NON_PROMO:
                backgroundResId = R.drawable.white_ripple_background;
                timeTextColor = Color.getGrey6();
                priceTextColor = Color.getRed();
                break;
            case UNSELECTED_PROMO:
                backgroundResId = R.drawable.promo_purple_ripple_background;
                timeTextColor = Color.getGrey6();
                priceTextColor = Color.getRed();
                break;
            case SELECTED_NON_PROMO:
                font = FontUtils.Font.HKGrotesk_Bold;
                break;
            case SELECTED_PROMO:
                font = FontUtils.Font.HKGrotesk_Bold;
                timeTextColor = Color.getPromoLightPurple();
                priceTextColor = Color.getPromoLightPurple();
                break;
        }

        DayPart dayPart = showtime.getDayPart();

        // Any day part other than MATINEE, null included, gets the moon icon.
        Drawable dayPartIcon = ContextCompat.getDrawable(mContext,
                dayPart == DayPart.MATINEE
                ? R.drawable.ic_sun
                : R.drawable.ic_moon);

        if (dayPartIcon != null) {
            // mutate() gives this drawable its own state, so the colour filter does not tint other
            // drawables loaded from the same resource.
            dayPartIcon.mutate();
            // SRC_IN replaces the icon's colours with the time text colour while keeping its
            // shape.
            dayPartIcon.setColorFilter(new PorterDuffColorFilter(timeTextColor, PorterDuff.Mode.SRC_IN));
            showtimeHolder.mDayPartIcon.setImageDrawable(dayPartIcon);
        }

        showtimeHolder.mTimeText.setFont(font);
        showtimeHolder.mTimeText.setTextColor(timeTextColor);
        showtimeHolder.mTimeText.setText(CalendarUtils.getTimeString(mContext, showtime.getDate()));

        showtimeHolder.mPriceText.setFont(font);
        showtimeHolder.mPriceText.setTextColor(priceTextColor);
        showtimeHolder.mPriceText.setText(getTextForPrice(regularTicketsInfo.getLowestPrice()));

        // The background is set on every bind because a recycled row may still carry another
        // state's background.
        showtimeHolder.itemView.setBackgroundResource(backgroundResId);
        // The listener captures this row's showtime, so it is replaced on every bind; the branch
        // for a showtime without ticket info clears it instead.
        showtimeHolder.itemView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mListener != null)
                            mListener.onShowtimeSelected(showtime);
                    }
                });
    }

    private ShowtimeViewHolder.State getStateForShowtime(Showtime showtime,
                                                         RegularTicketsInfo regularTicketsInfo) {
        // Selection is checked first; the promotion flag only chooses between the two selected
        // variants or the two unselected ones.
        if (mSelectedShowtimeId != null
                && mSelectedShowtimeId == showtime.getId())
            return regularTicketsInfo.hasPromotion()
                    ? ShowtimeViewHolder.State.SELECTED_PROMO
                    : ShowtimeViewHolder.State.SELECTED_NON_PROMO;

        return regularTicketsInfo.hasPromotion()
                ? ShowtimeViewHolder.State.UNSELECTED_PROMO
                : ShowtimeViewHolder.State.UNSELECTED_NON_PROMO;
    }

    private String getTextForPrice(Price price) {
        // Only a positive value shows the "from" price string. Zero or below shows the free text,
        // so a value of 0 reads as free.
        return price.getValue() > 0
                ? mContext.getString(R.string.show_details_tickets_showtime_from, price.getDisplayString()) :
                mContext.getString(R.string.cross_app_free);
    }

    @Override
    public int getItemCount() {
        return mShowtimes.size();
    }

    private static class ShowtimeViewHolder extends RecyclerView.ViewHolder {
        enum State { SELECTED_NON_PROMO, UNSELECTED_NON_PROMO, SELECTED_PROMO, UNSELECTED_PROMO }

        private ImageView mDayPartIcon;
        private FontTextView mTimeText;
        private FontTextView mPriceText;

        public ShowtimeViewHolder(View itemView) {
            super(itemView);

            mDayPartIcon =  itemView.findViewById(R.id.dayPartIcon);
            mTimeText = itemView.findViewById(R.id.timeTextField);
            mPriceText = itemView.findViewById(R.id.priceTextField);
        }
    }
}
