/*
 * Holds the ticket-selection screen's shared state as observable LiveData fields and has no
 * loading logic of its own, so code outside this class writes and observes these values.
 * SeatingChartMode separates a static chart, which has an optional chart URL, from a Pyos chart,
 * which has an event key. Each mode maps to a seat-selection type and an analytics day-selection
 * source.
 */
package com.brironex.BriroNex.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.brironex.BriroNex.constants.AnalyticsFields
import com.brironex.BriroNex.helpers.SeatSelectionError
import com.brironex.BriroNex.repositories.Resource
import com.brironex.data.ColoredPrice
import com.brironex.data.InventoryItem
import com.brironex.data.SelectedSeat
import com.brironex.data.Show
import com.brironex.data.Showtime
import com.brironex.data.hold.Hold
import com.brironex.data.hold.SeatSelectionType

class TicketSelectionViewModel : ViewModel() {

    /**
     * refreshInventoryItems is fixed per subclass: Static passes false and Pyos passes true, so
     * callers can decide whether to reload inventory from the mode alone.
     */
    sealed class SeatingChartMode(val refreshInventoryItems: Boolean) {
        data class Static(val chartUrl: String?) : SeatingChartMode(false)
        data class Pyos(val eventKey: String) : SeatingChartMode(true)

        fun getSeatSelectionType() = when (this) {
            is Static -> SeatSelectionType.BEST_AVAILABLE
            is Pyos -> SeatSelectionType.PYOS
        }

        fun getDaySelectionScreenSource() = when (this) {
            is Static -> AnalyticsFields.DaySelectionScreenSource.BEST_AVAILABLE
            is Pyos -> AnalyticsFields.DaySelectionScreenSource.SELECT_SEATS
        }
    }

    val seatingChartMode = MutableLiveData<SeatingChartMode>()
    val show = MutableLiveData<Resource<Show>>()
    val inventoryItems = MutableLiveData<Resource<List<InventoryItem>>>()
    val coloredPrices = MutableLiveData<List<ColoredPrice>?>()
    val hold = MutableLiveData<Resource<Hold>>()
    /**
     * Starting values: zero remaining seconds, an empty seat list (the type still allows null),
     * and a ticket quantity of 2.
     */
    val remainingHoldSeconds = MutableLiveData(0L)
    val selectedSeats = MutableLiveData<List<SelectedSeat>?>(listOf())
    val selectedSeatError = MutableLiveData<SeatSelectionError>()
    val showtime = MutableLiveData<Showtime>()
    val ticketQuantity = MutableLiveData(2)

    /**
     * These are plain var fields, not LiveData, so changes to them notify no observer; they stay
     * null or false until a caller sets them.
     */
    var inventoryItemsLoadedForShowtimeId: Int? = null
    var trackShowtimeChanged = false

    var selectedInventoryItem: InventoryItem? = null

    // Currently does nothing.
    fun setSelectedInventoryItmePos(pos: Int?) {
    }
}
