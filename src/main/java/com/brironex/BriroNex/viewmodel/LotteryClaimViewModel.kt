/*
 * Loads the production for a winning lottery entry and pairs it with the entry for the screen to
 * show. Button taps become one-off events: declining asks for confirmation first, and each way out
 * ends with OnFinished carrying the close method for analytics.
 */
package com.brironex.BriroNex.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.brironex.BriroNex.constants.AnalyticsFields
import com.brironex.BriroNex.manager.OrdersManager
import com.brironex.BriroNex.repositories.ProductionRepository
import com.brironex.BriroNex.repositories.ProductionRepositoryImpl
import com.brironex.BriroNex.repositories.Resource
import com.brironex.data.LotteryEntry
import com.brironex.data.Production

/** The winner screen of a lottery entry: claim its tickets or decline them. */
class LotteryClaimViewModel(
    private val productionRepository: ProductionRepository = ProductionRepositoryImpl(),
    private val ordersManager: OrdersManager = OrdersManager.getInstance(),
) : ViewModel() {
    sealed class Event {
        object OnShowLotteryDeclineConfirm : Event()
        class OnFinished(val closeMethod: AnalyticsFields.CloseMethod) : Event()
    }

    /**
     * Pairs the entry with its production, so decline later has the entry without another lookup.
     */
    data class LotteryWinnerDetails(val lotteryEntry: LotteryEntry, val production: Production)

    private val _event = LiveEvent<Event>()
    val event: LiveData<Event> = _event

    private val _lotteryWinnerDetails = MutableLiveData<Resource<LotteryWinnerDetails>>()
    val lotteryWinnerDetails: LiveData<Resource<LotteryWinnerDetails>> = _lotteryWinnerDetails

    fun load(entry: LotteryEntry) {
        // The production is looked up by the entry's show id.
        productionRepository.getProduction(entry.show.id) {
            // Each repository result is mapped case by case; errors keep both the server response
            // and the exception.
            _lotteryWinnerDetails.value = when (it) {
                is Resource.Success -> Resource.Success(LotteryWinnerDetails(entry, it.safeData))
                is Resource.Error -> Resource.Error(it.errorResponse, exception = it.exception)
                is Resource.Loading -> Resource.Loading()
            }
        }
    }

    /**
     * Decline only asks for confirmation; nothing changes until onConfirmDecline.
     */
    fun onClickDecline() {
        _event.value = Event.OnShowLotteryDeclineConfirm
    }

    fun onConfirmDecline() {
        // The entry is declined only if the details have loaded. The screen closes either way.
        lotteryWinnerDetails.value?.data?.let { ordersManager.declineLotteryEntry(it.lotteryEntry) }
        _event.value = Event.OnFinished(AnalyticsFields.CloseMethod.MAIN_BUTTON)
    }

    /** The seats are held: the screen closes for checkout. */
    fun onClaimed() {
        _event.value = Event.OnFinished(AnalyticsFields.CloseMethod.MAIN_BUTTON)
    }

    fun onClickClose() {
        // Only the close button reports CLOSE_BUTTON; decline and claim both report MAIN_BUTTON.
        _event.value = Event.OnFinished(AnalyticsFields.CloseMethod.CLOSE_BUTTON)
    }
}
