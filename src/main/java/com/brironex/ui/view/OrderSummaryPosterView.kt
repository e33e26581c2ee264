/*
 * Inflates view_poster_icon_summary_header once. setSummaryInfo then fills it from a SummaryInfo
 * and looks each child up by id on every call. The text colour resource is resolved once per call
 * and applied to the name, the date and the ticket count.
 */
package com.brironex.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.brironex.BriroNex.R
import com.brironex.data.hold.AdmissionType
import com.brironex.ui.utils.CalendarUtils
import com.facebook.drawee.view.SimpleDraweeView
import java.util.Calendar
import java.util.Locale

/** An order's header: poster, show name, date (and part two) and number of tickets. */
class OrderSummaryPosterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * textColor is a colour resource id that setSummaryInfo resolves; numSeats both picks the
     * plural form and fills it.
     */
    class SummaryInfo(
        val posterUrl: String?,
        val title: String?,
        val date: Calendar?,
        val partTwoDate: Calendar?,
        val numSeats: Int,
        @DrawableRes val iconRes: Int?,
        @ColorRes val textColor: Int,
        val hideDateAndTime: Boolean,
        val admissionType: AdmissionType?,
    )

    init {
        inflate(context, R.layout.view_poster_icon_summary_header, this)
    }

    fun setSummaryInfo(info: SummaryInfo) {
        findViewById<SimpleDraweeView>(R.id.poster_image).setImageURI(info.posterUrl)
        val color = ContextCompat.getColor(context, info.textColor)
        val name = findViewById<TextView>(R.id.show_name)
        name.text = info.title
        name.setTextColor(color)
        // A null icon becomes 0, which clears the end drawable.
        name.setCompoundDrawablesWithIntrinsicBounds(0, 0, info.iconRes ?: 0, 0)
        val date = findViewById<TextView>(R.id.date)
        // An open admission has a day but no time.
        date.text = listOfNotNull(info.date, info.partTwoDate).joinToString("\n") {
            // Each date present gets its own line, so a show with a part two gives two lines, each
            // formatted the same way.
            if (info.admissionType == AdmissionType.OPEN) CalendarUtils.getDateAndYearString(it, true)
            else CalendarUtils.getDateTimeString(context, it, Locale.getDefault(), true)
        }
        // Hidden whenever the first date is null, even when a part-two date is present.
        date.visibility = if (info.hideDateAndTime || info.date == null) GONE else VISIBLE
        date.setTextColor(color)
        val seats = findViewById<TextView>(R.id.ticket_number)
        // The count is passed twice: once to pick the plural form, once to fill its placeholder.
        seats.text = resources.getQuantityString(R.plurals.cross_app_ticket_quantity, info.numSeats, info.numSeats)
        seats.setTextColor(color)
    }
}
