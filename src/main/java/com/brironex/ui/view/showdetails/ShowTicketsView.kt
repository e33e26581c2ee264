/*
 * Builds the tickets card on the show-details screen around an embedded ShowCalendarView. The
 * listener setters hand callbacks to the calendar, and setShow first configures the calendar and
 * then fills the card from the show and the calendar's resulting calendarType. The title,
 * subtitle, alert button and available-tickets section all switch on that type, so initFromShow
 * has to run after the calendar has received the show. The badges depend only on the Show fields.
 */
package com.brironex.ui.view.showdetails

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.brironex.BriroNex.R
import com.brironex.BriroNex.constants.AnalyticsFields
import com.brironex.BriroNex.contracts.ShowCalendarContract.CalendarType
import com.brironex.BriroNex.helpers.AlertButtonHelper
import com.brironex.BriroNex.interfaces.OnDayClickedListener
import com.brironex.BriroNex.interfaces.OnShowtimeClickListener
import com.brironex.data.AlertType
import com.brironex.data.Show
import com.brironex.data.Showtime
import com.brironex.ui.view.FontTextView
import com.brironex.ui.view.showOrHideWithCondition
import com.brironex.ui.view.alert.ActionAlertButton
import java.util.Calendar

class ShowTicketsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.view_show_tickets_base, this)
    }

    /**
     * This reads the calendar's current type, so it only reflects a show once setShow has passed
     * that show to the calendar.
     */
    fun isUnavailable(): Boolean = findViewById<ShowCalendarView>(R.id.calendar).calendarType == CalendarType.Unavailable

    fun setDayClickedListener(listener: OnDayClickedListener) {
        findViewById<ShowCalendarView>(R.id.calendar).onDayClickListener = listener
    }

    fun setShowtimeClickListener(listener: OnShowtimeClickListener) {
        // The wrapper clears the calendar's selected showtime before forwarding each click to the
        // caller's listener.
        findViewById<ShowCalendarView>(R.id.calendar).showtimeClickListener = object : OnShowtimeClickListener {
            override fun onShowtimeClick(showtime: Showtime) {
                findViewById<ShowCalendarView>(R.id.calendar).clearSelectedShowtime()
                listener.onShowtimeClick(showtime)
            }
        }
    }

    fun setGetTicketsClickListener(listener: OnShowtimeClickListener) {
        // Unlike the showtime listener, this one is handed over without a wrapper, so nothing is
        // cleared first.
        findViewById<ShowCalendarView>(R.id.calendar).getTicketsClickListener = listener
    }

    fun hideShowtimePicker() = findViewById<ShowCalendarView>(R.id.calendar).hideShowtimePicker()

    /**
     * The initial date and the selection source are set on the calendar before its setShow call,
     * so they are in place when the calendar takes the show.
     */
    fun setShow(show: Show, calendar: Calendar?) {
        findViewById<ShowCalendarView>(R.id.calendar).initialSelectedDate = calendar
        findViewById<ShowCalendarView>(R.id.calendar).setSelectionScreenSource(AnalyticsFields.DaySelectionScreenSource.SHOW_DETAILS)
        findViewById<ShowCalendarView>(R.id.calendar).setShow(show)
        initFromShow(show)
    }

    private fun initFromShow(show: Show) {
        // hasTitle drives both the title and the subtitle. With Unavailable, both texts are shown,
        // the alert button is visible and the available section is hidden. With TwoPartShow, the
        // title string is resolved but stays hidden, and the available section is shown.
        val hasTitle = shouldShowCardTitle()
        setTicketTitle(hasTitle, getCardTitle())
        setNoFee(show.hasNoFee)
        setPromoBadge(show.availablePromotionLabel)
        setDiscountText(show.maxDiscount)
        setSubtitle(hasTitle, getCardSubtitle())
        setAlertButton(isUnavailable(), AlertButtonHelper(show.id, AlertType.REGULAR, AnalyticsFields.Source.SHOW_DETAILS))
        showAvailableTicketsSection(!isUnavailable())
    }

    private fun getCardTitle(): String {
        return when (findViewById<ShowCalendarView>(R.id.calendar).calendarType) {
            CalendarType.TwoPartShow -> context.resources.getString(R.string.show_details_tickets_title_two_part_shows)

            CalendarType.Unavailable -> context.resources.getString(R.string.show_details_tickets_title_unavailable)

            else -> context.resources.getString(R.string.show_details_tickets_presale_title_available)
        }
    }

    /**
     * Only the Unavailable and HideAllocationDate types show a card title.
     */
    private fun shouldShowCardTitle(): Boolean {
        return when (findViewById<ShowCalendarView>(R.id.calendar).calendarType) {
            CalendarType.Unavailable, CalendarType.HideAllocationDate -> true

            else -> false
        }
    }

    private fun getCardSubtitle(): String? {
        // Every type except Unavailable yields null, which hides the subtitle through
        // setTextAndVisibility.
        return when (findViewById<ShowCalendarView>(R.id.calendar).calendarType) {
            CalendarType.Unavailable -> context.resources.getString(R.string.show_details_tickets_subtitle_unavailable)

            else -> null
        }
    }

    private fun setTextAndVisibility(isVisible: Boolean, text: String?, view: TextView) {
        // A view is shown only when the flag is true and the text is non-empty; the text is
        // assigned even when the view ends up hidden.
        setViewVisibility(isVisible && !text.isNullOrEmpty(), view)
        view.text = text
    }

    private fun setViewVisibility(isVisible: Boolean, view: View) {
        view.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    private fun setNoFee(isNoFee: Boolean) {
        findViewById<FontTextView>(R.id.no_fee_badge).showOrHideWithCondition({ isNoFee })
    }

    private fun setPromoBadge(promoText: String?) {
        setTextAndVisibility(!promoText.isNullOrEmpty(), promoText, findViewById<FontTextView>(R.id.promo_badge))
    }

    private fun setDiscountText(discount: Int) {
        // The badge appears only for a positive discount. For example, 15 is formatted into
        // hero_save_label, while 0 or a negative value hides it.
        findViewById<FontTextView>(R.id.discount_text).showOrHideWithCondition({ discount > 0 }, {
            it.findViewById<FontTextView>(R.id.discount_text).text = it.context.getString(R.string.hero_save_label, discount)
        })
    }

    private fun setSubtitle(isVisible: Boolean, text: String?) {
        setTextAndVisibility(isVisible, text, findViewById<FontTextView>(R.id.subtitle))
    }

    private fun setTicketTitle(isVisible: Boolean, text: String?) {
        setTextAndVisibility(isVisible, text, findViewById<FontTextView>(R.id.title))
    }

    private fun setAlertButton(isVisible: Boolean, helper: AlertButtonHelper) {
        // The helper binds the button before its visibility is set, so the button is configured
        // even when it stays hidden.
        helper.setAlertButton(findViewById<ActionAlertButton>(R.id.alert_button))
        setViewVisibility(isVisible, findViewById<ActionAlertButton>(R.id.alert_button))
    }

    private fun showAvailableTicketsSection(isVisible: Boolean) {
        setViewVisibility(isVisible, findViewById<LinearLayout>(R.id.available_section))
    }

}
