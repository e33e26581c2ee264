/*
 * Opens the lottery ticket selection fragment as a dialog for the show id in the intent, then
 * waits for one of its two Listener callbacks. A pick launches LotteryCheckoutActivity and closes
 * this screen; a dismissal just closes it.
 */
package com.brironex.BriroNex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brironex.BriroNex.R;
import com.brironex.BriroNex.fragment.RushLotteryTicketSelectionFragmentBase;
import com.brironex.data.Showtime;

/**
 * The single-showtime lottery entry: the lottery ticket sheet over an empty screen. A pick opens
 * the lottery checkout; dismissing the sheet closes the screen.
 */
public class LotteryActivity extends ActivityBase implements RushLotteryTicketSelectionFragmentBase.Listener {
    /**
     * Read once from the intent in onCreate; -1 when the extra is missing.
     */
    private int mShowId;

    public static Intent newIntent(Context context, int showId) {
        Intent intent = new Intent(context, LotteryActivity.class);
        intent.putExtra("show_id", showId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rush_and_lottery);
        mShowId = getIntent().getIntExtra("show_id", -1);
        // Shown only on a fresh start; after recreation the fragment manager restores the dialog
        // itself.
        if (savedInstanceState == null) {
            RushLotteryTicketSelectionFragmentBase.Companion.newInstance(mShowId, RushLotteryTicketSelectionFragmentBase.Type.LOTTERY)
                    .show(getSupportFragmentManager(), RushLotteryTicketSelectionFragmentBase.class.getName());
        }
    }

    @Override
    public void onSelectShowtimeAndQuantity(Showtime showtime, int quantity) {
        Intent intent = new Intent(this, LotteryCheckoutActivity.class);
        intent.putExtra("show_id", mShowId);
        // The checkout expects an array of showtime ids, and this entry point always sends exactly
        // one.
        intent.putExtra("showtime_ids", new int[]{showtime.getId()});
        intent.putExtra("num_tickets", quantity);
        startActivity(intent);
        finish();
    }

    @Override
    public void onDismissSelectionDialog() {
        finish();
    }
}
