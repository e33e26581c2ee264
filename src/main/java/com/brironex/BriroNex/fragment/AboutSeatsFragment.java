/*
 * Fills the about-seats screen from the hold that HoldManager keeps. onCreateView collects the
 * message, title and three seat-row views, then calls updateViews once, so the views show the
 * hold's texts as they were when the view was built.
 */
package com.brironex.BriroNex.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brironex.BriroNex.R;
import com.brironex.BriroNex.manager.HoldManager;
import com.brironex.BriroNex.manager.SegmentManager;
import com.brironex.data.hold.AboutSeatsInfo;
import com.brironex.data.hold.Hold;
import com.brironex.ui.view.FontTextView;

import java.util.ArrayList;
import java.util.List;

public class AboutSeatsFragment extends FragmentBase {
    List<FontTextView> mSeats = new ArrayList<>();
    private FontTextView mMessage;
    private FontTextView mSeatsTitle;

    public AboutSeatsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_about_seats, container, false);

        mMessage = (FontTextView) v.findViewById(R.id.message);
        mSeatsTitle = (FontTextView) v.findViewById(R.id.seats_title);

        // The list is a field that outlives the view, so it is cleared first; otherwise a
        // recreated view would add three more rows behind stale ones.
        mSeats.clear();
        mSeats.add((FontTextView) v.findViewById(R.id.seats_row_1));
        mSeats.add((FontTextView) v.findViewById(R.id.seats_row_2));
        mSeats.add((FontTextView) v.findViewById(R.id.seats_row_3));

        updateViews();
        return v;
    }

    private void updateViews() {
        Hold hold = HoldManager.getInstance().getHold();
        // With no hold or no seat info, the method returns here and the views keep their layout
        // defaults.
        if (hold == null) {
            return;
        }
        AboutSeatsInfo aboutSeatsInfo = hold.getHoldTexts().getAboutSeatsInfo();
        if (aboutSeatsInfo == null) {
            return;
        }
        mMessage.setText(aboutSeatsInfo.getMessage());

        String seatsInfoTitle = aboutSeatsInfo.getSeatsInfoTitle();
        // A null or empty title hides the heading rather than leaving a blank line.
        mSeatsTitle.setVisibility(TextUtils.isEmpty(seatsInfoTitle) ? View.GONE: View.VISIBLE);
        mSeatsTitle.setText(seatsInfoTitle);

        List<String> seats = aboutSeatsInfo.getSeats();
        // The loop walks the three row views, not the data. With two seat strings, rows one and
        // two get text and row three is hidden; any strings after the third are not shown.
        for (int i = 0; i < mSeats.size(); i++) {
            FontTextView seatView = mSeats.get(i);
            if (i < seats.size()) {
                seatView.setText(seats.get(i));
            } else {
                seatView.setVisibility(View.GONE);
            }
        }

        // Reports to SegmentManager whether the seat list had any entries.
        SegmentManager.getInstance().screenViewBestAvailable(seats.size() > 0);
    }
}
