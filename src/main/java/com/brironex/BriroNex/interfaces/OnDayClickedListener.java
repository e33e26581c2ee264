/*
 * Callback that receives the time-free date of a clicked day.
 */
package com.brironex.BriroNex.interfaces;

import com.brironex.data.DateNoTime;

public interface OnDayClickedListener {
    void onDayClicked(DateNoTime date);
}
