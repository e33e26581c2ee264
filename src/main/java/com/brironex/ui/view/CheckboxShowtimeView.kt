/*
 * Shows a date and time row next to a checkbox and keeps the view's selected state, the checkbox
 * and the caller's listener in step. Setting displayInfo fills the labels and applies its starting
 * selection. A tap on the row or the box toggles selection, and every change restyles the border
 * and fonts and reports to the listener.
 */
package com.brironex.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.brironex.BriroNex.R
import android.widget.CheckBox
import com.brironex.BriroNex.extensions.getPx
import com.brironex.ui.utils.CalendarUtils
import com.brironex.ui.utils.FontUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class CheckboxShowtimeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * These are looked up on each access, so they only work after init has inflated the layout.
     */
    private val checkbox_view get() = findViewById<CheckBox>(R.id.checkbox_view)
    private val date_label get() = findViewById<FontTextView>(R.id.date_label)
    private val time_label get() = findViewById<FontTextView>(R.id.time_label)

    data class DisplayInfo(
        val date: Calendar,
        val isSelected: Boolean,
        val onCheckedChangeListener: (Boolean) -> Unit
    )

    var displayInfo: DisplayInfo? = null
        set(value) {
            field = value
            // Setting null drops the listener but leaves the labels and styling as they were.
            value?.let { configure(value) }
        }

    init {
        View.inflate(context, R.layout.view_checkbox_showtime, this)
        // Checkbox taps go through setSelected so the row's styling follows the box.
        checkbox_view.setOnCheckedChangeListener { compoundButton, isSelected ->
            setSelected(isSelected)
        }
    }

    private fun configure(displayInfo: DisplayInfo) {
        val date = displayInfo.date
        // The year is added only when it differs from the current year: a date in this year shows
        // no year, and one in another year ends with it.
        val pattern = CalendarUtils.getPattern("EEE, MMM d${if (date[Calendar.YEAR] == Calendar.getInstance()[Calendar.YEAR]) "" else " yyyy"}")
        val dateFormatter = SimpleDateFormat(pattern, Locale.getDefault())
        // Formats in the Calendar's own time zone, so the label matches its fields rather than the
        // device zone.
        dateFormatter.setTimeZone(date.timeZone)
        val dateString = dateFormatter.format(date.time)
        val timeString = CalendarUtils.getTimeString(context, date)
        date_label.text = dateString
        time_label.text = timeString

        setSelected(displayInfo.isSelected)

        // Row taps toggle selection through setSelected, which also updates the checkbox.
        setOnClickListener { isSelected = !isSelected }
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // The listener fires on every call, including the first one from configure, even when the
        // value is unchanged.
        displayInfo?.onCheckedChangeListener?.invoke(selected)

        setRoundedRectBackground(getPx(8).toFloat(), Color.WHITE, rippleColor = ContextCompat.getColor(context, R.color.blueberry_10), strokeColor = ContextCompat.getColor(context, if (selected) R.color.blueberry_100 else R.color.blueberry_05), strokeWidth = if (selected) getPx(2) else getPx(1))
        listOf(date_label, time_label).forEach { it.setFont(if (selected) FontUtils.Font.AktivGrotesk_Bold else FontUtils.Font.AktivGrotesk_Regular) }
        // The box is only set when it differs, so its listener's call back into setSelected finds
        // them equal and stops there.
        if (checkbox_view.isChecked != selected) {
            checkbox_view.isChecked = selected
        }
    }
}
