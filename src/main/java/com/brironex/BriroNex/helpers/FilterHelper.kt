/*
 * Decides whether show, super and show-group heroes pass the watchlist and API filters, and
 * gathers price, lottery and rush data for those that pass. A single show passes only when both
 * checks hold: the bookmark check (an enabled bookmark for its identifier, if the watchlist is
 * selected) and the summary check (a summary exists, or no API filter is selected). A show group
 * must first pass the bookmark check under its group identifier. Then the data of each member show
 * that passes the summary check is folded into one ShowGroupFilterProcessData.
 */
package com.brironex.BriroNex.helpers

import com.brironex.BriroNex.extensions.hasLottery
import com.brironex.BriroNex.extensions.hasRush
import com.brironex.BriroNex.manager.filter.ShowFilterProcessData
import com.brironex.BriroNex.manager.filter.ShowGroupFilterProcessData
import com.brironex.data.Show
import com.brironex.data.ShowSummary
import com.brironex.data.SuperHero
import com.brironex.data.bookmark.Bookmark
import com.brironex.data.bookmark.BookmarkIdentifier
import com.brironex.data.filter.FilterParams
import com.brironex.data.hero.HeroBase
import com.brironex.data.hero.ShowGroupHero
import com.brironex.data.hero.ShowHero
import com.brironex.data.hero.ShowSummaryHero

class FilterHelper(val showSummaryMap: Map<Int, ShowSummary>, val filterParams: FilterParams, val bookmarks: List<Bookmark>?){
    fun passesBookmarkFilter(bookmarkIdentifier: BookmarkIdentifier): Boolean {
        // A null isWatchlistSelected counts as not selected. When the watchlist is selected, a
        // null bookmark list fails the check.
        return filterParams.isWatchlistSelected != true || (bookmarks?.any { it.identifier == bookmarkIdentifier && it.isEnabled } ?: false)
    }

    /**
     * Passes when the show has a summary or when no API filter is selected.
     */
    fun passesFilter(showId: Int): Boolean {
       return showSummaryMap.get(showId) != null ||  filterParams.isAnyAPIFilterSelected() != true
    }

    fun filterShowSummaryHero(hero: ShowSummaryHero): ShowFilterProcessData {
        val processData = ShowFilterProcessData()

        processData.passedFilter = passesAllFilters(hero.showId)

        return processData
    }

    fun filterSuperHero(superHero: SuperHero): ShowFilterProcessData {
        val processData = ShowFilterProcessData()

        processData.passedFilter = passesAllFilters(superHero.show.id)

        return processData
    }

    fun filterShowHero(hero: ShowHero): ShowFilterProcessData {
        val processData = ShowFilterProcessData()

        // Starts as failed so the early return reports a miss; on a pass, a new object from
        // getShowHeroProcessData is returned instead of this one.
        processData.passedFilter = false

        if (!passesAllFilters(hero.showId)) {
            return processData
        }

        val heroProcessData = getShowHeroProcessData(hero)
        heroProcessData.passedFilter = true

        return heroProcessData
    }

    /**
     * The bookmark check runs first. filterShowGroupHero does not call this: it checks the group's
     * identifier and applies only passesFilter to each member.
     */
    fun passesAllFilters(showId: Int) = passesBookmarkFilter(BookmarkIdentifier.Show(showId)) && passesFilter(showId)

    fun filterShowGroupHero(hero: ShowGroupHero): ShowGroupFilterProcessData {
        val processData = ShowGroupFilterProcessData()

        if (!passesBookmarkFilter(BookmarkIdentifier.ShowGroup(hero.showGroup.id))) {
            processData.passedFilter = false
            return processData
        }

        // Heroes that are not ShowHero are dropped, and member bookmarks are not checked, only the
        // summary check.
        val showHeroes = hero.showGroup.heroes.filterIsInstance<ShowHero>().filter { passesFilter(it.showId) }
        if (showHeroes.isEmpty()) {
            processData.passedFilter = false
            return processData
        }

        // Each call updates processData in place, in list order, so showsCount ends as the number
        // of passing members.
        showHeroes.forEach { showHero ->
            processShowGroupShow(showHero, processData)
        }

        return processData
    }

    fun processShowGroupShow(showHero: ShowHero, processData: ShowGroupFilterProcessData) {
        processData.passedFilter = true
        processData.showsCount++

        val heroProcessData = getShowHeroProcessData(showHero)
        val show = showHero.show

        // The flags are OR-ed, so one show with lottery or rush marks the whole group.
        processData.hasLottery = show.hasLottery || processData.hasLottery
        processData.hasRush = show.hasRush || processData.hasRush

        val minPrice = processData.minPrice
        val currentPrice = heroProcessData.minPrice
        // A null running minimum is replaced by the current price, even when that is null, so a
        // later show can still set it; prices null, 30, 25 leave 25.
        if (minPrice == null || (currentPrice != null && currentPrice < minPrice)) {
            processData.minPrice = heroProcessData.minPrice
        }

        val cheapestLotteryPrice = processData.cheapestLotteryPrice
        val currentLotteryPrice = heroProcessData.cheapestLotteryPrice
        // hasMultipleLotteryPrices is set when a later show's lottery price differs from the
        // cheapest so far. Prices 25 then 20 set it, and so do 20 then 25.
        if (cheapestLotteryPrice == null) {
            processData.cheapestLotteryPrice = currentLotteryPrice
        } else if (currentLotteryPrice != null && currentLotteryPrice < cheapestLotteryPrice) {
            processData.hasMultipleLotteryPrices = true
            processData.cheapestLotteryPrice = heroProcessData.cheapestLotteryPrice
        } else if (currentLotteryPrice != null && currentLotteryPrice > cheapestLotteryPrice) {
            processData.hasMultipleLotteryPrices = true
        }

        // Rush availability is OR-ed across shows, and the cheapest rush price follows the same
        // null-replacing rule as minPrice.
        processData.areRushTicketsAvailable = heroProcessData.areRushTicketsAvailable || processData.areRushTicketsAvailable
        val cheapestRushPrice = processData.cheapestRushPrice
        val currentRushPrice = heroProcessData.cheapestRushPrice
        if (cheapestRushPrice == null || (currentRushPrice != null && currentRushPrice < cheapestRushPrice)) {
            processData.cheapestRushPrice = heroProcessData.cheapestRushPrice
        }
    }
    fun getShowHeroProcessData(showHero: ShowHero): ShowFilterProcessData {
        val processData = ShowFilterProcessData()
        val show = showHero.show

        // Rush fields are filled by HeroDisplayHelper only when the show has rush; otherwise they
        // stay as a new ShowFilterProcessData leaves them.
        setPriceAndDiscountAndLotteryProcessData(show, processData)

        if (show.hasRush) {
            HeroDisplayHelper.setCheapestRushTickets(show, processData)
        }

        return processData
    }

    fun setPriceAndDiscountAndLotteryProcessData(show: Show, processData: ShowFilterProcessData) {
        processData.minPrice = show.lowPriceForRegularTickets?.value;
        processData.maxDiscount = show.maxDiscount;
        processData.cheapestLotteryPrice = show.lowPriceForLotteryTickets?.value;

        processData.areLotteryTicketsAvailable = show.areLotteryTicketsAvailable;
    }

    fun splitShowGroupHeroes(heroes: List<HeroBase>): List<HeroBase> {
        // Returns an empty list unless the watchlist is selected. Otherwise non-group heroes are
        // dropped and every show group is flattened into its ShowHero members.
        if (filterParams.isWatchlistSelected != true) {
            return listOf()
        }

        return heroes.filterIsInstance<ShowGroupHero>().flatMap { hero ->
            hero.showGroup.heroes.filterIsInstance<ShowHero>()
        }
    }
}
