package com.brironex.BriroNex.helpers

import android.content.res.Resources
import com.brironex.BriroNex.R
import com.brironex.BriroNex.manager.filter.HeroDisplay
import com.brironex.BriroNex.manager.filter.ShowFilterProcessData
import com.brironex.data.Show
import com.brironex.data.hero.ShowHero
import com.brironex.data.hero.badge.TextBadge
import com.brironex.data.hero.display.NoteAction
import java.util.Date

/** Fills a show hero's tile from what the filter found for the show. */
object HeroDisplayHelper {
    /** Rush tickets on sale now and the cheapest of them. */
    @JvmStatic
    fun setCheapestRushTickets(show: Show, processData: ShowFilterProcessData) {
        val rush = show.getAllAvailableRushTicketsInfo(Date())
        processData.areRushTicketsAvailable = rush.isNotEmpty()
        processData.cheapestRushPrice = rush.mapNotNull { it.lowestPrice?.value }.minOrNull()
    }

    /** Lottery and rush badges, the lowest regular price, the savings label and the gray-out of a sold-out show. */
    @JvmStatic
    fun configureShowHeroDisplay(res: Resources, display: HeroDisplay, hero: ShowHero, data: ShowFilterProcessData) {
        display.clearBadges()
        if (data.areLotteryTicketsAvailable) display.addTextBadge(TextBadge(res.getString(R.string.hero_show_group_lottery)))
        if (data.areRushTicketsAvailable) display.addTextBadge(TextBadge(res.getString(R.string.hero_show_group_rush)))
        val lowPrice = hero.show.lowPriceForRegularTickets
        display.action = lowPrice?.let { NoteAction(res.getString(R.string.cross_app_from), it.displayRounded) }
        display.saveLabelText = data.maxDiscount?.takeIf { it > 0 }?.let { res.getString(R.string.hero_save_label, it) }
        display.isGrayOutImage = lowPrice == null && !data.areLotteryTicketsAvailable && !data.areRushTicketsAvailable
    }
}
