/*
 * Sends lottery-entry analytics from the entry view model's events and screen changes while the
 * lifecycle owner allows. Both observers first read the show from the currently loaded production
 * data and do nothing when it is absent, so events or screen changes that come before that data
 * loads are dropped, not queued. Events map to entry-result, share, close and button-click
 * tracking. Each screen change records a flow-step view, plus a screen-specific view for three of
 * the screens.
 */
package com.brironex.BriroNex.analytics

import androidx.lifecycle.LifecycleOwner
import com.brironex.BriroNex.constants.analytics.Button
import com.brironex.BriroNex.constants.analytics.LotteryButton
import com.brironex.BriroNex.manager.SegmentManager
import com.brironex.BriroNex.repositories.Resource
import com.brironex.BriroNex.viewmodel.LotteryEntryViewModel

class LotteryEntryAnalytics(
        lifecycleOwner: LifecycleOwner,
        viewModel: LotteryEntryViewModel,
        private val segmentManager: SegmentManager = SegmentManager.getInstance()
) {
    init {
        viewModel.event.observe(lifecycleOwner) { event ->
            viewModel.productionData.value?.data?.show?.let { show ->
                when (event) {
                    is LotteryEntryViewModel.Event.OnEnterLottery -> {
                        // Any response state other than Success or Error gives success false with
                        // a null error message and a null error type.
                        val success = event.response is Resource.Success
                        var errorMessage: String? = null
                        if (event.response is Resource.Error) {
                            // An error without an error response or message is sent as an empty
                            // string, so the tracked message is never null when the response is an
                            // error.
                            errorMessage = event.response.errorResponse?.errorMessage ?: ""
                        }
                        val errorType = if (event.response is Resource.Error) {
                            "SERVER_ERROR"
                        } else null
                        // Arguments are positional: the third is always null and the sixth always
                        // false here, while quantity and showtime ids come from the view model's
                        // current selection.
                        segmentManager.trackEnterLotteryGroup(
                                show,
                                viewModel.selectedQuantity,
                                null,
                                viewModel.selectedShowtimeIds.toIntArray(),
                                event.customerId,
                                false,
                                success,
                                errorMessage,
                                errorType
                        )
                    }
                    is LotteryEntryViewModel.Event.OnEntryShared -> {
                        segmentManager.trackShareLotteryEntry(show.id, event.socialPlatform)
                    }

                    is LotteryEntryViewModel.Event.OnCloseLottery -> {
                        // A close is tracked only when the event names the screen it came from.
                        event.currentScreen?.let { currentScreen ->
                            segmentManager.trackScreenClose(
                                    currentScreen,
                                    event.closeMethod,
                                    show
                            )
                        }

                    }

                    is LotteryEntryViewModel.Event.OnTapLearnMore -> {
                        segmentManager.trackButtonClicked(event.screen, Button.LearnMore)
                    }

                    is LotteryEntryViewModel.Event.OnTapViewTerms -> {
                        segmentManager.trackButtonClicked(event.screen, LotteryButton.CompletePrizeRules)
                    }
                }
            }
        }

        viewModel.currentScreen.observe(lifecycleOwner) { screen ->
            viewModel.productionData.value?.data?.show?.let { show ->
                viewModel.currentScreenStep?.let { currentScreenStep ->
                    segmentManager.trackLotteryEntryFlowStepViewed(
                            show,
                            currentScreenStep
                    )
                }
                // Screens other than these three get only the step view above.
                when (screen) {
                    is LotteryEntryViewModel.Screen.Splash -> {
                        segmentManager.trackLotteryEntryFlowViewed(show)
                        segmentManager.screenViewLotteryInfo(show)
                    }
                    is LotteryEntryViewModel.Screen.ContactForm -> {
                        segmentManager.screenViewLotteryEntryCheckout(show, viewModel.selectedQuantity, viewModel.selectedShowtimeIds.toIntArray())
                    }
                    is LotteryEntryViewModel.Screen.SocialShare -> {
                        segmentManager.screenViewLotteryEntryConfirmation(show.id, viewModel.selectedQuantity)
                    }
                }
            }
        }
    }
}
