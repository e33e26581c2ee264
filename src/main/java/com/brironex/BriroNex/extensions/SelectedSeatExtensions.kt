/*
 * Builds seat info from the first seat's location, adding the last seat number only when there are
 * several seats. first() throws on an empty list.
 */
package com.brironex.BriroNex.extensions

import com.brironex.data.SelectedSeat
import com.brironex.data.hold.SeatsInfo

fun List<SelectedSeat>.toSeatsInfo(): SeatsInfo {
    return SeatsInfo(
        first().section,
        first().row,
        first().seatNumber,
        if (this.size > 1) this.last().seatNumber else null)
}
