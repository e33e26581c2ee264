/*
 * Lottery-winner banner that holds the winning entries. It swaps in a special icon when the only
 * win is a Harry Potter show.
 */
package com.brironex.BriroNex.manager.redbanner;

import com.brironex.BriroNex.R;
import com.brironex.data.LotteryEntry;

import java.util.ArrayList;

// LotteryBanner shown to winners of the BriroNex Lottery
public class LotteryBanner extends Banner {

    private ArrayList<LotteryEntry> mLotteryEntries; // All lottery entities for the banner.
    /**
     * Set by the manager after construction and read only by getIconResId.
     */
    boolean mContainsHarryPotter = false;

    public LotteryBanner(ArrayList<LotteryEntry> lotteryEntries) {
        mType = Type.LOTTERY_WINNER;
        mLotteryEntries = lotteryEntries;
    }

    public ArrayList<LotteryEntry> getLotteryEntries() {
        return mLotteryEntries;
    }

    @Override
    public Integer getIconResId() {
        // Needs exactly one entry, so several wins or a null list fall back to the generic lottery
        // icon from the base class.
        if (mContainsHarryPotter && mLotteryEntries != null && mLotteryEntries.size() == 1) {
            return R.drawable.ic_hp_snitch_white;
        }
        return super.getIconResId();
    }
}
