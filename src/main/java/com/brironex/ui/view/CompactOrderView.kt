/*
 * Renders a compact summary row for either a completed order or a lottery entry, inside a view
 * that inflates its own layout. Assigning orderBase picks the path by runtime type. Both paths
 * fill the shared poster header; an Order then adds its confirmation number, receipt link, rating
 * section and status badges, while a LotteryEntry gets a badge and actions chosen by its lottery
 * status. Clicks go to the optional Listener, which is looked up at click time, so it can be set
 * before or after binding. Configuration never hides the badge, confetti, lower action text or
 * confirmation number, so a reused view needs resetView before a new orderBase is assigned.
 */
package com.brironex.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.brironex.BriroNex.R
import com.brironex.BriroNex.databinding.ViewCompactOrderBinding
import com.brironex.BriroNex.extensions.isInPast
import com.brironex.BriroNex.manager.locations.LocationsManager
import com.brironex.data.LotteryEntry
import com.brironex.data.LotteryStatus
import com.brironex.data.Order
import com.brironex.data.OrderBase
import com.brironex.data.canViewReceipt
import com.brironex.data.OrderStatus

class CompactOrderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Callbacks fired by the row's tappable texts. Each one receives the entry or order captured
     * when its handler was set, not whatever orderBase holds at click time.
     */
    interface Listener {
        fun onPurchaseTickets(lotteryEntry: LotteryEntry?)
        fun onRateOnShowScore(showScoreUrl: String)
        fun onDeclineTickets(lotteryEntry: LotteryEntry?)
        fun onClickViewTickets()
        fun onViewReciept(order: Order?)
    }

    /**
     * Inflated with attachToParent true, so the layout's views become children of this
     * ConstraintLayout during construction.
     */
    private val binding: ViewCompactOrderBinding =
        ViewCompactOrderBinding.inflate(LayoutInflater.from(context), this, true)

    var listener: Listener? = null

    /**
     * The value is stored before configuring. A null value, or one that is neither an Order nor a
     * LotteryEntry, is stored but changes no views, so whatever the previous value showed stays on
     * screen.
     */
    var orderBase: OrderBase? = null
        set(value) {
            field = value

            if (value is Order) {
                configureForPastOrder(value)
            } else if (value is LotteryEntry) {
                configureForLottery(value)
            }
        }

    /**
     * Builds the header from fields that orders and lottery entries share. The flag passed after
     * the color is the negation of displayDateAndTimeOnPastOrders for the product type.
     */
    private fun configureSummaryPosterView(info: OrderBase) {
        binding.posterSummaryHeader.setSummaryInfo(
            OrderSummaryPosterView.SummaryInfo(
                info.show.posterUrl,
                info.show.name,
                info.showDateTime,
                info.partTwoShowDateTime,
                info.numSeats,
                null,
                R.color.white,
                info.productType.displayDateAndTimeOnPastOrders().not(),
                info.admissionType
            )
        )
    }

    private fun configureForLottery(lotteryInfo: LotteryEntry) {
        configureSummaryPosterView(lotteryInfo)

        // Lottery rows never show the rating section, even if a previous Order made it visible.
        binding.showScoreSection.visibility = GONE

        // Statuses not listed fall to the empty else branch and add no badge, so without resetView
        // the prior badge would remain.
        when (lotteryInfo.lotteryStatus) {
            LotteryStatus.LOTTERY_WINNER -> configureForLotteryWinner(lotteryInfo)
            LotteryStatus.LOTTERY_PENDING -> addBadge(BadgeColor.GREEN, R.string.order_lottery_entered)
            LotteryStatus.LOTTERY_WAITING -> addBadge(BadgeColor.BLUE, R.string.order_lottery_drawing)
            LotteryStatus.LOTTERY_EXPIRED -> addBadge(BadgeColor.RED, R.string.order_lottery_expired)
            LotteryStatus.LOTTERY_PURCHASED -> configureForLotteryPurchased(lotteryInfo)
            LotteryStatus.LOTTERY_DECLINED -> addBadge(BadgeColor.RED, R.string.order_lottery_declined)
            LotteryStatus.LOTTERY_LOSER -> addBadge(BadgeColor.BLUE, R.string.order_lottery_loser)
            else -> {}
        }
    }

    private fun configureForPastOrder(order: Order) {
        configureSummaryPosterView(order)

        binding.confirmationNumber.visibility = VISIBLE
        binding.confirmationNumber.text = order.confirmationNumber

        // When the receipt can't be viewed, the top text is hidden so that a lottery action link
        // from an earlier binding doesn't linger.
        if (order.canViewReceipt) {
            binding.rightTopText.visibility = VISIBLE
            binding.rightTopText.addUnderline()
            binding.rightTopText.text = resources.getString(R.string.confirmation_receipt)
            binding.rightTopText.setOnClickListener { view: View? ->
                if (listener != null) {
                    listener!!.onViewReciept(order)
                }
            }
        } else {
            binding.rightTopText.visibility = GONE
        }

        val refunded = order.status == OrderStatus.REFUNDED
        val voucherIssued = order.status == OrderStatus.VOUCHER_ISSUED
        val transferredOut = order.wasTransferredOut
        // Example: an order that is not refunded, voucher-issued or transferred out, whose product
        // type displays the link and whose location has showShowScoreRatingLink true, shows the
        // section. The same order with status REFUNDED does not.
        val showShowScoreOnPastOrders = shouldShowShowScore(order, refunded, voucherIssued)

        binding.showScoreSection.visibility = if (showShowScoreOnPastOrders) VISIBLE else GONE
        binding.rateOnShowscoreButton.addUnderline()
        // The click handler is attached even when the section is hidden, and it passes the order's
        // review URL unchanged.
        binding.rateOnShowscoreButton.setOnClickListener(OnClickListener { view: View? ->
            if (listener != null) {
                listener!!.onRateOnShowScore(order.showScoreReviewUrl)
            }
        })

        // All badges write to one view, so the last call wins. For example, an order that is both
        // transferred out and refunded shows the refunded text. Refunded and voucher-issued never
        // both hold, since both test the same status field.
        if (transferredOut) {
            addBadge(BadgeColor.GREEN, R.string.order_transferred)
        }
        if (refunded) {
            addBadge(BadgeColor.GREEN, R.string.order_refunded)
        }
        if (voucherIssued) {
            addBadge(BadgeColor.GREEN, R.string.order_voucher_issued)
        }
    }

    /**
     * Returns true only when every check passes. The local checks run first, so the location
     * lookup happens only for orders that could still show the link.
     */
    private fun shouldShowShowScore(order: Order, refunded: Boolean, voucherIssued: Boolean): Boolean {
        val productDisplaysShowScore = order.productType.displayShowScoreLinkOnPastOrders()
        if (refunded || voucherIssued || order.wasTransferredOut || !productDisplaysShowScore) {
            return false
        }

        // A location that can't be found counts the same as one with the link turned off.
        val location = LocationsManager.getInstance().getLocationForId(order.locationId)

        if (location == null || !location.showShowScoreRatingLink) {
            return false
        }

        return true
    }

    /**
     * Every call replaces the text and background of the single badge view rather than adding
     * another badge.
     */
    private fun addBadge(color: BadgeColor, badgeText: Int) {
        binding.badge.visibility = VISIBLE
        binding.badge.text = resources.getString(badgeText)
        binding.badge.background = ContextCompat.getDrawable(context, color.background)
    }

    /**
     * Winners get two actions, purchase on the top text and decline on the bottom text. They also
     * get a confetti animation, which stays visible until resetView runs.
     */
    private fun configureForLotteryWinner(lotteryEntry: LotteryEntry) {
        addBadge(BadgeColor.GREEN, R.string.order_lottery_winner_badge)

        binding.rightTopText.visibility = VISIBLE
        binding.rightTopText.text = resources.getString(R.string.order_lottery_purchase_tickets)
        binding.rightTopText.addUnderline()
        binding.rightTopText.setOnClickListener { view: View? ->
            if (listener != null) {
                listener!!.onPurchaseTickets(lotteryEntry)
            }
        }

        binding.rightBottomText.visibility = VISIBLE
        binding.rightBottomText.text = resources.getString(R.string.order_decline_tickets)
        binding.rightBottomText.addUnderline()
        binding.rightBottomText.setOnClickListener { view: View? ->
            if (listener != null) {
                listener!!.onDeclineTickets(lotteryEntry)
            }
        }

        binding.confettiAnimation.visibility = VISIBLE
        binding.confettiAnimation.playAnimation()
    }

    private fun configureForLotteryPurchased(order: OrderBase) {
        addBadge(BadgeColor.GREEN, R.string.order_lottery_tickets_purchased)

        // The view-tickets link is visible only while the show time is not in the past; its text
        // and click handler are set either way.
        binding.rightTopText.visibility = if (!order.showDateTime.isInPast()) VISIBLE else GONE
        binding.rightTopText.text = resources.getString(R.string.order_lottery_view_tickets)
        binding.rightTopText.addUnderline()
        binding.rightTopText.setOnClickListener { view: View? ->
            if (listener != null) {
                listener!!.onClickViewTickets()
            }
        }
    }

    /**
     * Hides the optional parts that configuration turns on. It leaves the rating section, text
     * contents, listener and orderBase untouched, since both configure paths set the rating
     * section themselves.
     */
    fun resetView() {
        binding.rightTopText.visibility = GONE
        binding.rightBottomText.visibility = GONE
        binding.confettiAnimation.visibility = GONE
        binding.badge.visibility = GONE
        binding.confirmationNumber.visibility = GONE
    }

    enum class BadgeColor {
        GREEN, BLUE, RED;

        /**
         * Maps each color to its tag drawable. The when is exhaustive, so a new constant won't
         * compile until its drawable is added here.
         */
        @get:DrawableRes
        val background: Int
            get() = when (this) {
                GREEN -> R.drawable.order_tag_green_background
                BLUE -> R.drawable.order_tag_blue_background
                RED -> R.drawable.order_tag_red_background
            }
    }
}
