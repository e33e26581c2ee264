/*
 * Lists a day's showtimes in a dialog with an optional promotion banner. ShowtimesAdapter renders
 * the rows and reports a pick back to this dialog, which passes it to the caller's Listener and
 * then hides.
 */
package com.brironex.ui.view.dialogs;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.brironex.BriroNex.R;
import com.brironex.BriroNex.adapter.ShowtimesAdapter;
import com.brironex.data.Showtime;
import com.brironex.ui.view.recyclerview.LineDividerItemDecoration;

import java.util.ArrayList;

/**
 * Dialog to pick a showtime for a day
 */
public class ShowtimePickerDialog extends DelayedHideDialog implements ShowtimesAdapter.Listener {

    private RecyclerView mShowtimesList;
    private TextView mPromoLabel;
    private View mPromoContainer;
    private Listener mListener;

    public ShowtimePickerDialog(@NonNull Context context, @NonNull ArrayList<Showtime> showtimes, int preselectedIndex, @Nullable String promoText, Listener listener) {
        super(context);

        setContentView(R.layout.dialog_showtime_picker);
        mShowtimesList = findViewById(R.id.dialog_showtime_picker_showtimes_list);
        // The promo views are looked up by the same IDs the date picker dialog uses, so
        // dialog_showtime_picker must contain views with these IDs or setPromoLabel fails on a
        // null view.
        mPromoContainer = findViewById(R.id.dialog_show_date_picker_promo_section);
        mPromoLabel = findViewById(R.id.dialog_show_date_picker_promo_label);

        mListener = listener;

        mShowtimesList.setAdapter(new ShowtimesAdapter(getContext(), showtimes, preselectedIndex, this));
        mShowtimesList.addItemDecoration(new LineDividerItemDecoration(context, 0));
        // The same index is given to the adapter and used to scroll the list, so the preselected
        // row is in view when the dialog opens; it should be a valid position in showtimes.
        mShowtimesList.scrollToPosition(preselectedIndex);

        setPromoLabel(promoText);
    }

    private void setPromoLabel(String promoDescription) {
        if (!TextUtils.isEmpty(promoDescription)) {
            mPromoLabel.setText(promoDescription);
            mPromoContainer.setVisibility(View.VISIBLE);
        } else {
            mPromoContainer.setVisibility(View.GONE);
        }
    }

    /**
     * A null listener is allowed; the dialog still hides after a pick.
     */
    @Override
    public void onShowtimeSelected(Showtime showtime) {
        if (mListener != null) {
            mListener.onShowtimeSelected(showtime);
        }

        hide();
    }

    /**
     * Callback for showtime selection
     */
    public interface Listener {
        void onShowtimeSelected(Showtime showtime);
    }
}
