/*
 * Renders one day cell for a two-part show, in a consecutive-days variant and a same-day variant.
 * Each subclass inflates its own layout into itself when built, and callers then pass the day
 * strings, price and info text to setViewInformation. Both variants take their colours and
 * backgrounds from the shared protected helpers, which switch on isActive; the price colour is the
 * one exception. Views are looked up by id on every call, so each inflated layout must contain
 * every id its subclass reads.
 */
package com.brironex.ui.view.showdetails

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.brironex.BriroNex.R
import com.brironex.ui.view.FontTextView
import com.brironex.ui.view.setTextAndColor

abstract class ShowTicketsTwoPartDayView(context: Context) : LinearLayout(context) {

    /**
     * Variant that shows a separate date for each of the two parts.
     */
    class ConsecutiveDayView(context: Context) : ShowTicketsTwoPartDayView(context) {

        init {
            // Passing this as the root attaches the inflated children to this view, which is what
            // lets the later findViewById calls on this view resolve.
            LinearLayout.inflate(context, R.layout.view_two_part_shows_consecutive_days, this)
        }

        override fun setViewInformation(
            partOneDayString: String,
            partTwoDayString: String,
            isActive: Boolean,
            priceString: String,
            performanceInfo: String
        ) {
            findViewById<FontTextView>(R.id.part_one_date).setTextAndColor(partOneDayString, getDateColor(isActive))
            findViewById<FontTextView>(R.id.part_two_date).setTextAndColor(partTwoDayString, getDateColor(isActive))
            findViewById<FontTextView>(R.id.performance_date_information).setTextAndColor(performanceInfo, getPerformanceInfoColor(isActive))
            findViewById<FontTextView>(R.id.performance_price).setTextAndColor(priceString, getPriceColor())
            // The background drawable also depends on isActive, so an inactive day differs in both
            // text colour and container background.
            findViewById<LinearLayout>(R.id.day_container).setBackground(getBackgroudRes(isActive))
        }
    }

    /**
     * Variant whose layout has no second date field, so partTwoDayString is accepted but never
     * used.
     */
    class SameDayView(context: Context) : ShowTicketsTwoPartDayView(context) {

        init {
            LinearLayout.inflate(context, R.layout.view_two_part_shows_same_day, this)
        }

        override fun setViewInformation(
            partOneDayString: String,
            partTwoDayString: String,
            isActive: Boolean,
            priceString: String,
            performanceInfo: String
        ) {
            // Both parts share a single date, so only the first date is shown.
            findViewById<FontTextView>(R.id.part_one_date).setTextAndColor(partOneDayString, getDateColor(isActive))
            findViewById<FontTextView>(R.id.performance_date_information).setTextAndColor(performanceInfo, getPerformanceInfoColor(isActive))
            findViewById<FontTextView>(R.id.performance_price).setTextAndColor(priceString, getPriceColor())
            findViewById<LinearLayout>(R.id.day_container).setBackground(getBackgroudRes(isActive))
        }
    }

    /**
     * The when covers both Boolean values, so it needs no else branch; the result is nullable
     * because ContextCompat.getDrawable returns Drawable?.
     */
    protected fun getBackgroudRes(isActive: Boolean): Drawable? {
        return when (isActive) {
            true -> ContextCompat.getDrawable(context, R.drawable.two_part_show_day_active_background)
            false -> ContextCompat.getDrawable(context, R.drawable.two_part_show_day_non_active_background)
        }
    }

    /**
     * Active dates are black and inactive ones grey_12, the same grey used for inactive
     * performance info, so an inactive cell reads in a single tone.
     */
    protected fun getDateColor(isActive: Boolean): Int {
        return ContextCompat.getColor(context, if (isActive) R.color.black else R.color.grey_12)
    }

    /**
     * The price takes no isActive argument and stays red in both states.
     */
    protected fun getPriceColor(): Int {
        return ContextCompat.getColor(context, R.color.red)
    }

    protected fun getPerformanceInfoColor(isActive: Boolean): Int {
        return ContextCompat.getColor(context, if (isActive) R.color.grey_13 else R.color.grey_12)
    }

    /**
     * Both subclasses must fill their own layout from these arguments; the price and info strings
     * are shown exactly as they are given.
     */
    abstract fun setViewInformation(
        partOneDayString: String,
        partTwoDayString: String,
        isActive: Boolean,
        priceString: String,
        performanceInfo: String
    )

}
