package com.brironex.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.brironex.BriroNex.R
import com.brironex.data.filter.FilterParams

/** The home list's quick filters (lottery or rush, deals), shown selected as the filter params have them. */
class HomeFilterBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val lotteryRush = addPill(R.string.filter_lottery_or_rush)
    private val deals = addPill(R.string.filter_deals)

    private fun addPill(text: Int) = TextView(context).also {
        it.setText(text)
        it.setPadding(24, 12, 24, 12)
        addView(it)
    }

    fun updateFromFilterParams(filterParams: FilterParams) {
        lotteryRush.isSelected = filterParams.isLotteryRushSelected
        deals.isSelected = filterParams.isDealsSelected
    }
}
