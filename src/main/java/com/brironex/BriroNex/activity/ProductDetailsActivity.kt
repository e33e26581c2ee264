package com.brironex.BriroNex.activity

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.brironex.BriroNex.repositories.Resource
import com.brironex.BriroNex.utils.CalendarLink
import com.brironex.BriroNex.utils.ShowRoutingUtils
import com.brironex.BriroNex.viewmodel.ProductDetailsViewModel
import com.brironex.BriroNex.viewmodel.ProductDetailsViewModel.Event

/**
 * The show page of the show in the "showId" extra. Extras from ShowRoutingUtils open it on the
 * calendar, the review form, rush or the lottery once the show has loaded.
 */
class ProductDetailsActivity : ActivityBase() {
    enum class Tab { TICKETS, INFO, VENUE, COVID }

    private val model: ProductDetailsViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        model.openToCalendarLinkOnLoad = intent.getSerializableExtra("calendarLink") as? CalendarLink
        model.openToReviewModalLinkOnLoad = intent.getStringExtra("reviewModalLink")
        model.event.observe(this) { onEvent(it) }
        model.productionData.observe(this) {
            when (it) {
                is Resource.Loading -> showProgress()
                is Resource.Error -> showErrorScreenOrDialog(it.errorResponse, { model.onTryAgainClicked() }, true)
                is Resource.Success -> {
                    hideProgress()
                    // Opened once: the extras are dropped after the first load.
                    if (intent.getBooleanExtra("openToRush", false)) model.onClickRushAction()
                    if (intent.getBooleanExtra("openToLottery", false)) model.onClickLotteryActionButton()
                    intent.removeExtra("openToRush")
                    intent.removeExtra("openToLottery")
                }
            }
        }
        // Set last: it starts the load, whose events the observers above must see.
        model.showId = intent.getIntExtra("showId", -1)
    }

    private fun onEvent(event: Event) {
        when (event) {
            is Event.OnSelectTour -> startActivity(TourStopSelectionActivity.newInstance(this, event.tourId, event.showId))
            is Event.OnSelectLotteryLearnMore -> startActivity(Intent(this, LotteryInfoActivity::class.java).putExtra("text", event.text))
            is Event.OnSelectEnterLottery -> startActivity(NewLotteryActivity.newInstance(this, event.showId, event.startOnSocialShare))
            is Event.OnSelectRush -> startActivity(ShowRoutingUtils.getIntentForRush(this, event.showId))
            is Event.OnSelectShowtime -> startActivity(NewTicketSelectionActivity.newInstance(this, event.show.id, event.showtime.id))
            is Event.OnShareShow -> startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, event.message), null))
            is Event.OnTapLink -> startActivity(Intent(this, WebViewActivity::class.java).putExtra("arg_url", event.link))
            is Event.OnDeepLinkToReviewModal -> startActivity(ComposeWebViewActivity.newIntent(this, event.reviewModalUrl, shouldUseCookies = true))
            else -> Unit
        }
    }
}
