/*
 * Builds a group from showtimes only when every one carries lottery ticket info with the same
 * non-null lottery group id; in every other case the factory returns null and no group is created.
 */
package com.brironex.data;

import com.brironex.data.ticket.LotteryTicketsInfo;

import java.util.ArrayList;

public class LotteryGroup {
    private Long mId;
    private ArrayList<Showtime> mShowtimes;

    /**
     * The first showtime sets the expected id, and each later one must match it. An empty list
     * skips the loop and yields a group with id -1.
     */
    public static LotteryGroup createGroupFromAvailableShowtimes(ArrayList<Showtime> showtimes) {
        long lotteryGroupId = -1;
        for (int i = 0; i < showtimes.size(); i++) {
            Showtime showtime = showtimes.get(i);
            if (showtime == null)
                return null;
            LotteryTicketsInfo lotteryTicketsInfo = showtime.getLotteryTicketsInfo();
            if (lotteryTicketsInfo == null || lotteryTicketsInfo.getLotteryGroupId() == null) {
                return null;
            }
            else if (i == 0) {
                lotteryGroupId = lotteryTicketsInfo.getLotteryGroupId();
            }
            else if (lotteryTicketsInfo.getLotteryGroupId() != lotteryGroupId) {
                return null;
            }
        }
        return new LotteryGroup(lotteryGroupId, showtimes);
    }

    private LotteryGroup(long lotteryGroupId, ArrayList<Showtime> showtimes) {
        mId = lotteryGroupId;
        mShowtimes = showtimes;
    }

    public long getId() {
        return mId;
    }

    public ArrayList<Showtime> getShowtimes() {
        return mShowtimes;
    }
}
