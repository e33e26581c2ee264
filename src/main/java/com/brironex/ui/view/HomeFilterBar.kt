/*
 * A row of text pills for quick filters. A tap does not change a pill's look by itself. It reports
 * the pill's filter with the opposite of the pill's current selection. The pills change only when
 * updateFromFilterParams copies the params' state onto them.
 */
package com.brironex.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.brironex.BriroNex.R
import com.brironex.data.filter.DayFilter
import com.brironex.data.filter.Filter
import com.brironex.data.filter.FilterParams
import com.brironex.data.filter.PriceFilter

/** The home list's quick filters (city, dates, lottery or rush, deals, watchlist), shown selected as the filter params have them. */
class HomeFilterBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    /** Told of a tapped filter and whether it is now selected. */
    var onFilterSelected: ((Filter, Boolean) -> Unit)? = null

    private val location = addPill(R.string.filter_location, Filter.Location)
    private val dates = addPill(R.string.filter_dates, DayFilter.Date)
    private val lotteryRush = addPill(R.string.filter_lottery_or_rush, PriceFilter.RushLottery)
    private val deals = addPill(R.string.filter_deals, PriceFilter.Deals)
    private val watchlist = addPill(R.string.filter_watchlist, Filter.Watchlist)

    private fun addPill(text: Int, filter: Filter?) = TextView(context).also {
        it.setText(text)
        it.setPadding(24, 12, 24, 12)
        // A pill given no filter gets no click listener.
        if (filter != null) it.setOnClickListener { _ -> onFilterSelected?.invoke(filter, !it.isSelected) }
        addView(it)
    }

    fun updateFromFilterParams(filterParams: FilterParams) {
        // Dates show as selected once at least one date is chosen.
        dates.isSelected = filterParams.selectedDatesCopy.isNotEmpty()
        lotteryRush.isSelected = filterParams.isLotteryRushSelected
        deals.isSelected = filterParams.isDealsSelected
        watchlist.isSelected = filterParams.isWatchlistSelected
    }
}
