/*
 * Builds a Compose ticket picker on top of AttractionTicketSelectionViewModel, which holds all of
 * the selection state. The screen collects the view model's flows and sends each tap back to it,
 * while two LiveData observers in onCreate handle navigation and progress. The view model is built
 * from the ShowtimeInfo that newInstance stores in the intent, so the screen has to be started
 * through newInstance. When the hold becomes a success the screen opens checkout, and it closes
 * itself only if checkout returns RESULT_OK; a registration event opens sign-up and reports back
 * to the view model whatever the result.
 */
package com.brironex.BriroNex.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.brironex.BriroNex.R
import com.brironex.BriroNex.constants.AnalyticsFields
import com.brironex.BriroNex.repositories.Resource
import com.brironex.BriroNex.viewmodel.AttractionTicketSelectionStep
import com.brironex.BriroNex.viewmodel.AttractionTicketSelectionViewModel
import com.brironex.data.Show
import com.brironex.data.Showtime
import com.brironex.ui.compose.theme.KondoTheme

/**
 * Tickets for an open-admission attraction's showtime, opened from the show page's Get tickets: the
 * blocks on sale, how many of each price type, then the hold and on to checkout (log-in first when
 * signed out).
 */
class AttractionTicketSelectionActivity : ActivityBase() {
    /**
     * Packs the show and showtime into one serializable ShowtimeInfo extra; a showtime without
     * regular tickets info gets a maximum of 1 ticket.
     */
    companion object {
        @JvmStatic
        fun newInstance(context: Context, show: Show, showtime: Showtime): Intent =
            Intent(context, AttractionTicketSelectionActivity::class.java).putExtra("showtimeInfo", ShowtimeInfo(show.id, showtime.id,
                showtime.regularTicketsInfo?.maxTickets ?: 1, showtime.date, show.isAttraction, show.admissionType, 0, show.name, show.locationId))
    }

    /**
     * viewModels keeps one instance across configuration changes, so the initializer reads the
     * extra only when the model is first made; the cast throws if the intent lacks "showtimeInfo".
     */
    private val viewModel: AttractionTicketSelectionViewModel by viewModels {
        viewModelFactory { initializer { AttractionTicketSelectionViewModel(intent.getSerializableExtra("showtimeInfo") as ShowtimeInfo) } }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration is the only event handled here; on return the view model is told whatever
        // the result code was, and it decides what happens next.
        viewModel.event.observe(this) { event ->
            when (event) {
                AttractionTicketSelectionViewModel.Event.OnOpenRegistration ->
                    startActivityForResult(RegistrationActivity.newInstance(this, AnalyticsFields.Source.TICKET_SELECTION)) { viewModel.onReturnFromRegistration() }
            }
        }
        // Captured before observe, because LiveData hands its current value to a new observer
        // straight away.
        val initialHold = viewModel.hold.value
        viewModel.hold.observe(this) { hold ->
            if (hold is Resource.Loading) showProgress() else hideProgress()
            // Identity check: an error that was already present before observing is not shown
            // again after recreation, while any later Error is a new object and gets its dialog.
            if (hold is Resource.Error && hold !== initialHold) showServerErrorMessageDialog(hold.errorResponse)
            // Each Success delivered opens checkout; only RESULT_OK from checkout closes this
            // screen, so backing out of checkout returns here.
            if (hold is Resource.Success) startActivityForResult(CheckoutActivity.newInstance(this, AnalyticsFields.Source.TICKET_SELECTION)) {
                if (it.resultCode == RESULT_OK) finish()
            }
        }
        setContent { KondoTheme { AttractionTicketSelection() } }
    }

    /**
     * Draws the title and then one of three block states: a spinner, a no-tickets message, or the
     * block choice with its price-type steppers and the Get tickets button.
     */
    @Composable
    private fun AttractionTicketSelection() {
        // Each flow is collected only while the lifecycle is started, and any change recomposes
        // the parts that read it.
        val blocks by viewModel.seatBlocks.collectAsStateWithLifecycle()
        val selectedBlock by viewModel.selectedSeatBlock.collectAsStateWithLifecycle()
        val priceTypes by viewModel.priceTypes.collectAsStateWithLifecycle()
        val quantities by viewModel.quantitySelections.collectAsStateWithLifecycle()
        val plusEnabled by viewModel.plusSteppersEnabled.collectAsStateWithLifecycle()
        val warningVisible by viewModel.ticketWarningVisible.collectAsStateWithLifecycle()
        val getTicketsEnabled by viewModel.getTicketsButtonEnabled.collectAsStateWithLifecycle()
        // The whole screen scrolls as one column, since the block and price-type rows can be
        // taller than the screen.
        Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp)) {
            Text(viewModel.getShowtimeInfo().productName, style = MaterialTheme.typography.h6)
            // The delegated state is copied into a local so that the branches can smart-cast it to
            // Success.
            when (val loaded = blocks) {
                is Resource.Loading -> CircularProgressIndicator()
                is Resource.Error -> Text(stringResource(R.string.ticket_selection_no_tickets_for_showtime))
                is Resource.Success -> {
                    // Several blocks are chosen between first; a single one goes straight to its price types.
                    if (viewModel.getStartingStep(loaded.safeData) == AttractionTicketSelectionStep.SelectSection) loaded.safeData.forEach { block ->
                        Row(Modifier.fillMaxWidth().clickable { viewModel.updateSelectedBlock(block) }, verticalAlignment = Alignment.CenterVertically) {
                            // The row and the radio button both select the block; a block is
                            // checked when it equals the view model's selected block.
                            RadioButton(selected = block == selectedBlock, onClick = { viewModel.updateSelectedBlock(block) })
                            Text("${block.sectionName} · ${block.salePrice.displayRounded}")
                        }
                    }
                    // A price type missing from the quantity map counts as 0, so on a fresh screen
                    // every row shows 0 with its minus disabled.
                    priceTypes.forEach { type ->
                        val quantity = quantities[type] ?: 0
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Column(Modifier.weight(1f)) {
                                Text("${type.name} · ${type.salePriceDisplay}")
                                type.description?.let { Text(it, style = MaterialTheme.typography.caption) }
                            }
                            // Minus is enabled only above 0, so no negative count is sent from
                            // here (at 2 a tap sends 1); the content description names the type,
                            // because the button itself shows only a symbol.
                            TextButton({ viewModel.updateQuantitySelection(type, quantity - 1) }, enabled = quantity > 0,
                                modifier = Modifier.semantics { contentDescription = getString(R.string.attraction_ticket_selection_remove, type.name) }) { Text("−") }
                            Text("$quantity")
                            // One flag from the view model enables plus on every row at once, so
                            // the limit on adding tickets is enforced there and not per row.
                            TextButton({ viewModel.updateQuantitySelection(type, quantity + 1) }, enabled = plusEnabled,
                                modifier = Modifier.semantics { contentDescription = getString(R.string.attraction_ticket_selection_add, type.name) }) { Text("+") }
                        }
                    }
                    // The warning's visibility is decided entirely by the view model.
                    if (warningVisible) Text(stringResource(R.string.attraction_ticket_selection_warning), color = MaterialTheme.colors.error)
                    // The tap is only reported; the hold that follows arrives through the hold
                    // observer set up in onCreate.
                    Button({ viewModel.onClickGetTicketsButton() }, Modifier.fillMaxWidth(), enabled = getTicketsEnabled) {
                        Text(stringResource(R.string.cross_app_get_tickets))
                    }
                }
            }
        }
    }
}
