/*
 * Keeps one ticking clock taken from TimeManager's real time and exposes it as LiveData, so every
 * countdown observing it updates together. Titles and remaining times are computed from the latest
 * tick.
 */
package com.brironex.BriroNex.viewmodel

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brironex.BriroNex.R
import com.brironex.BriroNex.extensions.isDatedAttractionToday
import com.brironex.BriroNex.manager.TimeManager
import com.brironex.data.ProductType
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** One clock for the countdowns of the upcoming orders: the server's time, ticking each second. */
class CountdownViewModel : ViewModel() {
    private val _now = MutableLiveData(currentTime())
    val now: LiveData<Long> = _now

    init {
        // Runs until viewModelScope is cancelled when the view model is cleared. Each tick sets
        // the value on the scope's dispatcher.
        viewModelScope.launch {
            while (true) {
                delay(1000)
                _now.value = currentTime()
            }
        }
    }

    /**
     * Example: an order at 10:00:05 with a last tick at 10:00:00 gives 5000. An order without a
     * timestamp counts as 0, which makes the result negative, so it is treated as live.
     */
    fun remainingMillis(order: UpcomingOrder): Long =
        (order.timestamp?.timeInMillis ?: 0L) - (_now.value ?: currentTime())

    @StringRes
    fun countdownTitle(order: UpcomingOrder): Int = when {
        order.isDatedAttractionToday -> R.string.upcoming_order_countdown_untimed_attractions_live
        remainingMillis(order) > 0 -> R.string.upcoming_order_countdown_title_not_live
        order.productType == ProductType.ATTRACTION -> R.string.upcoming_order_countdown_title_timed_attractions_live
        else -> R.string.upcoming_order_countdown_title_show_live
    }

    private fun currentTime() = TimeManager.getInstance().realTime.time
}
