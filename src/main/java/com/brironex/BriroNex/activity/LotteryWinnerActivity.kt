/*
 * Finds the winning entry by id in OrdersManager and closes at once if there is none, then
 * inflates the claim views into the winner layout's root. LotteryClaimViewModel handles close,
 * decline and the detail load. Claiming goes to HoldManager directly, asking for a lottery hold
 * and, on success, opening web checkout and telling the model. The companion is the way in: it
 * loads the show first and records the entry id in preferences before starting this screen.
 */
package com.brironex.BriroNex.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.activity.viewModels
import com.brironex.BriroNex.R
import com.brironex.BriroNex.analytics.LotteryClaimAnalytics
import com.brironex.BriroNex.databinding.FragmentLotteryClaimBinding
import com.brironex.BriroNex.interfaces.LotteryHoldListener
import com.brironex.BriroNex.manager.HoldManager
import com.brironex.BriroNex.manager.OrdersManager
import com.brironex.BriroNex.manager.PreferencesManager
import com.brironex.BriroNex.manager.UserManager
import com.brironex.BriroNex.repositories.ProductionRepository
import com.brironex.BriroNex.repositories.Resource
import com.brironex.BriroNex.viewmodel.LotteryClaimViewModel
import com.brironex.BriroNex.viewmodel.LotteryClaimViewModel.Event
import com.brironex.data.LotteryEntry
import com.brironex.data.hold.Hold
import com.brironex.data.hold.HoldType
import com.brironex.server.ServerResponse
import com.brironex.ui.utils.DialogUtils

/** Tells the winner of the lottery entry in the "lotteryEntryId" extra to claim or decline the tickets. */
class LotteryWinnerActivity : ActivityBase() {
    private val model: LotteryClaimViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // return finish() leaves onCreate right after finishing, so no views are built for an
        // unknown entry; a missing extra looks up id 0.
        val entry = OrdersManager.getInstance().getLotteryWinnerByEntryId(intent.getIntExtra("lotteryEntryId", 0))
            ?: return finish()
        val root = layoutInflater.inflate(R.layout.activity_lottery_winner, null) as ViewGroup
        setContentView(root)
        // Attached to root, so the claim views are placed inside the winner layout.
        val binding = FragmentLotteryClaimBinding.inflate(layoutInflater, root, true)
        binding.lotteryDetails.text = entry.winnerClaimText
        binding.claimButton.setText(R.string.lottery_claim_button)
        binding.declineButton.setText(R.string.cross_app_decline)
        binding.closeButton.setOnClickListener { model.onClickClose() }
        binding.declineButton.setOnClickListener { model.onClickDecline() }
        binding.claimButton.setOnClickListener { claim(entry) }

        LotteryClaimAnalytics(this, model)
        model.event.observe(this) {
            when (it) {
                is Event.OnShowLotteryDeclineConfirm -> DialogUtils.showLotteryDeclineDialog(this, entry) { _, _ -> model.onConfirmDecline() }
                is Event.OnFinished -> finish()
            }
        }
        // Only errors are handled here, and the retry reloads the same entry.
        model.lotteryWinnerDetails.observe(this) {
            if (it is Resource.Error) showErrorScreenOrDialog(it.errorResponse, { model.load(entry) }, true)
        }
        model.load(entry)
    }

    private fun claim(entry: LotteryEntry) {
        // With no signed-in customer the screen just closes.
        val customer = UserManager.getInstance().customer ?: return finish()
        showProgress()
        HoldManager.getInstance().holdSeatsForLottery(this, entry.id, customer.id, true, holdListener)
    }

    /**
     * Every callback returns early for hold types other than LOTTERY, which also leaves the
     * progress indicator showing.
     */
    private val holdListener = object : LotteryHoldListener() {
        override fun onHoldCreateSuccess(hold: Hold?, holdType: HoldType?, holdId: Int) {
            if (holdType != HoldType.LOTTERY) return
            hideProgress()
            // Checkout opens before the model is told, and this screen is not finished here.
            startActivity(WebCheckoutActivity.newInstance(this@LotteryWinnerActivity))
            model.onClaimed()
        }

        override fun onHoldCreateFailed(response: ServerResponse?, holdType: HoldType?) {
            if (holdType != HoldType.LOTTERY) return
            hideProgress()
            DialogUtils.showErrorMessage(this@LotteryWinnerActivity, response)
        }

        // A cancelled hold only removes the progress indicator, so the claim button can be tapped
        // again.
        override fun onCancel() {
            hideProgress()
        }
    }

    companion object {
        /**
         * Loads the entry's show, then records the entry as shown and hands [startActivity] the
         * winner screen's intent. Nothing opens when the show fails to load.
         */
        @JvmStatic
        fun loadProductAndOpenWinnerScreen(
            entry: LotteryEntry,
            activity: Activity,
            productionRepository: ProductionRepository,
            preferencesManager: PreferencesManager,
            startActivity: (Intent) -> Unit,
        ) {
            // Any result other than Success starts nothing and writes nothing to preferences.
            productionRepository.getProduction(entry.show.id) {
                if (it is Resource.Success) {
                    preferencesManager.putInt("lottery_winner_entryId", entry.id)
                    startActivity(Intent(activity, LotteryWinnerActivity::class.java).putExtra("lotteryEntryId", entry.id))
                }
            }
        }
    }
}
