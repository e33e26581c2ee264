/*
 * Shows one order's confirmation as a Compose screen backed by OrderConfirmationViewModel. The
 * order id from the intent is handed to the view model, and the screen draws nothing until
 * confirmationDetails holds data. A load error shows a message whose dismissal closes the
 * activity. Button taps only notify the view model, and the resulting navigation, progress and
 * ticket-protection outcomes come back as events handled in onEvent.
 */
package com.brironex.BriroNex.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.brironex.BriroNex.R
import com.brironex.BriroNex.extensions.getConfirmationTitle
import com.brironex.BriroNex.extensions.isTodayBeforeShowtime
import com.brironex.BriroNex.extensions.shouldShowConfirmationNumberAndReceipt
import com.brironex.BriroNex.extensions.showErrorMessage
import com.brironex.BriroNex.repositories.Resource
import com.brironex.BriroNex.viewmodel.OrderConfirmationViewModel
import com.brironex.BriroNex.viewmodel.OrderConfirmationViewModel.Event
import com.brironex.ui.compose.components.ActionButton
import com.brironex.ui.compose.components.ActionButtonTheme
import com.brironex.ui.compose.components.WebImage
import com.brironex.ui.compose.theme.KondoTheme
import com.brironex.ui.utils.CalendarUtils
import com.brironex.ui.utils.DialogUtils
import java.util.Locale

/** An order's confirmation: show, date, venue and confirmation number, with calendar, directions and support. */
class OrderConfirmationActivity : ActivityBase() {
    companion object {
        private const val ARG_ORDER_ID = "arg_order_id"
        /**
         * Public so the caller can read this flag from the result intent set after a successful
         * claim.
         */
        const val ARG_POST_TICKET_PROTECTION_CLAIMED = "arg_post_ticket_protection_claimed"

        /**
         * JvmOverloads gives Java callers overloads that take only the leading arguments and use
         * the declared defaults for the rest.
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(
            context: Context,
            orderId: Int,
            isLottery: Boolean = false,
            isPostPurchase: Boolean = false,
            isPostTicketProtectionClaim: Boolean = false,
        ): Intent = Intent(context, OrderConfirmationActivity::class.java)
            .putExtra(ARG_ORDER_ID, orderId)
    }

    private val viewModel: OrderConfirmationViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.event.observe(this) { onEvent(it) }
        // Without details there is nothing to show, so dismissing the error also closes the
        // screen.
        viewModel.confirmationDetails.observe(this) {
            if (it is Resource.Error) showErrorMessage(it.errorResponse) { _, _ -> finish() }
        }
        // A missing extra leaves the id at -1.
        viewModel.orderId = intent.getIntExtra(ARG_ORDER_ID, -1)
        setContent { KondoTheme { Screen() } }
    }

    /**
     * Events not listed here fall to the else branch and are ignored.
     */
    private fun onEvent(event: Event) {
        when (event) {
            is Event.OnPatchOrderFailure -> showErrorMessage(event.error)
            is Event.OnClaimTicketProtectionFailure -> showErrorMessage(event.error)
            is Event.OnClaimTicketProtectionSuccess -> {
                // The orders tab moves to past orders once a claim went through.
                setResult(RESULT_OK, Intent().putExtra(ARG_POST_TICKET_PROTECTION_CLAIMED, true))
                // The null listener leaves the user on this screen after the message; the
                // RESULT_OK set above reaches the caller whenever the activity finishes.
                DialogUtils.showMessage(this, event.confirmationTitle, event.confirmationMessage, null)
            }
            is Event.OnOpenActionView -> startActivity(Intent(Intent.ACTION_VIEW, event.uri))
            is Event.OnOpenWebView -> startActivity(Intent(this, WebViewActivity::class.java).putExtra("arg_url", event.url))
            is Event.OnShowFullScreenLoading -> showProgress()
            is Event.OnHideFullScreenLoading -> hideProgress()
            else -> Unit
        }
    }

    @Composable
    private fun Screen() {
        // Returns before drawing anything while the resource is loading, has failed or carries no
        // data; observeAsState recomposes once details arrive.
        val details = viewModel.confirmationDetails.observeAsState().value?.data ?: return
        val order = details.order
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
            WebImage(details.showImageUrl, details.showName, Modifier.fillMaxWidth().height(200.dp), ContentScale.Crop)
            Spacer(Modifier.height(16.dp))
            // The title wording depends on whether the show is later today, as decided by the
            // order extensions.
            Text(order.getConfirmationTitle(order.isTodayBeforeShowtime, this@OrderConfirmationActivity), style = MaterialTheme.typography.h5, fontWeight = FontWeight.Bold)
            Text(details.showName.orEmpty(), style = MaterialTheme.typography.h6)
            details.theaterName?.let { Text(it) }
            // Single-ticket orders leave out the date and time line.
            if (!details.isSingleTicket) {
                Text(CalendarUtils.getDateTimeString(this@OrderConfirmationActivity, order.showDateTime, Locale.getDefault(), false))
            }
            // The confirmation number appears only when the order extension allows it; the pickup
            // name line below always shows, blank if there is no name.
            if (order.shouldShowConfirmationNumberAndReceipt) {
                Text("${stringResource(R.string.confirmation_confirmation)}: ${order.confirmationNumber}")
            }
            Text("${stringResource(R.string.confirmation_name)}: ${order.pickupName.orEmpty()}")
            Spacer(Modifier.height(24.dp))
            // Each of the three buttons only calls the view model; any resulting screen is opened
            // through onEvent.
            ActionButton(stringResource(R.string.confirmation_add_to_calendar), Modifier.fillMaxWidth()) { viewModel.onAddToCalendarClick() }
            Spacer(Modifier.height(8.dp))
            ActionButton(stringResource(R.string.cross_app_get_directions), Modifier.fillMaxWidth(), ActionButtonTheme.Secondary) { viewModel.onGetDirectionsClick() }
            Spacer(Modifier.height(8.dp))
            ActionButton(stringResource(R.string.confirmation_get_support), Modifier.fillMaxWidth(), ActionButtonTheme.Secondary) { viewModel.onSupportClick() }
        }
    }
}
