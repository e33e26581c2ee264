/*
 * Turns show summaries into hero cards. A summary is wrapped in ShowSummaryHero, and toHeroDisplay
 * starts from an available hero display. It then sets the price action, a text badge, savings,
 * promo and reward labels, and bookmarking. The image is grayed out unless a lottery or rush is
 * active or a regular low price exists.
 */
package com.brironex.BriroNex.extensions

import android.content.res.Resources

import com.brironex.BriroNex.R
import com.brironex.BriroNex.manager.filter.HeroDisplay
import com.brironex.data.Price
import com.brironex.data.ShowSummary
import com.brironex.data.hero.ShowSummaryHero
import com.brironex.data.hero.badge.TextBadge
import com.brironex.data.hero.display.PriceAction

fun ShowSummary.toHeroDisplay(res: Resources) = ShowSummaryHero(this).toHeroDisplay(res)

fun ShowSummaryHero.toHeroDisplay(res: Resources): HeroDisplay {
    val showSummary = showSummary
    return HeroDisplay
        .createAvailableHeroDisplay(this, imageUrl, title)
        .apply {
            clearBadges()

            showSummary.lowPriceForRegularTickets?.let { lowPrice ->
                val isFreeTicket = lowPrice.value == 0f
                setAction(PriceAction(
                    prefix = if (isFreeTicket) "" else res.getString(R.string.cross_app_from),
                    boldedText = if (isFreeTicket) res.getString(R.string.cross_app_free) else lowPrice.displayRounded,
                    suffix = ""))
            }

            val text = badgeText(showSummary, res)

            if (!text.isNullOrBlank()) {
                addTextBadge(TextBadge(text))
            }

            showSummary.savingsMessage?.let { setSaveLabelText(it) }
            // A promotion shows its label only when the summary allows promotions on cards.
            showSummary.promotion?.let { if (showSummary.shouldShowPromotionsOnCards) setPromoLabel(it.label) }
            // The reward label appears only for boosted rewards, with rewardAmount formatted into
            // the perks string.
            showSummary.takeIf { it.rewardsAreBoosted }?.let { setRewardLabel(res.getString(R.string.perks_percent, it.rewardAmount)) }
            setBookmarkingEnabled(true)
            setGrayOutImage(!isAvailableHeroState)
        }
}

val ShowSummaryHero.isAvailableHeroState: Boolean
    get() = showSummary.run {
        isLotteryActive
            || isRushActive
            || lowPriceForRegularTickets != null
    }

val ShowSummary.rewardsAreBoosted: Boolean
    get() = reward?.isBoosted == true

val ShowSummary.rewardAmount: Int
    get() = reward?.let { it.maxAmount } ?: 0

fun ShowSummary.lowPriceWithDiscount(percentDiscount: Float?): Price? {
    // A null or negative discount gives null, while zero is passed on to applyingPercentDiscount.
    if (percentDiscount == null || percentDiscount < 0) {
        return null
    }
    return lowPriceForRegularTickets?.let { applyingPercentDiscount(it, percentDiscount) }
}
