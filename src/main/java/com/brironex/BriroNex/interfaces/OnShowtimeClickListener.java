/*
 * Callback that receives the Showtime that was clicked.
 */
package com.brironex.BriroNex.interfaces;

import com.brironex.data.Showtime;

public interface OnShowtimeClickListener {
    void onShowtimeClick(Showtime showtime);
}
