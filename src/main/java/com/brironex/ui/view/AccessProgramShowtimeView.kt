/*
 * Shows one showtime as a tappable card with a date and time, an optional second date and time,
 * and either checkbox or plain button behavior. Assigning displayInfo fills the labels and picks
 * the style. Every change of selection, whether from a tap, the checkbox or configure, goes
 * through setSelected. That method restyles the card, reports the state to a Checkbox style's
 * callback and keeps the checkbox in step.
 */
package com.brironex.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.brironex.BriroNex.R
import com.brironex.BriroNex.databinding.ViewCheckboxShowtimeBinding
import com.brironex.BriroNex.extensions.getPx
import com.brironex.ui.utils.CalendarUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class AccessProgramShowtimeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * The field is stored before configure runs because setSelected reads the style from this
     * property; assigning null leaves the old labels and listeners as they are.
     */
    var displayInfo: DisplayInfo? = null
        set(value) {
            field = value
            configure(value ?: return)
        }

    private val binding = ViewCheckboxShowtimeBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // Toggling the checkbox routes through setSelected, whose isChecked guard stops the
        // checkbox and the view from calling each other forever.
        binding.checkboxView.setOnCheckedChangeListener { _, isChecked ->
            isSelected = isChecked
        }
    }

    private fun configure(displayInfo: DisplayInfo) {
        val date = displayInfo.date
        val partTwoDate = displayInfo.partTwoDate
        // Show the year only when the date is not in the current year
        val format = "EEE, MMM d${if (date[Calendar.YEAR] != Calendar.getInstance()[Calendar.YEAR]) " yyyy" else ""}"

        // The formatter is reused for the second date, so both dates use the pattern built from
        // the first date's year and the first date's time zone.
        val formatter = SimpleDateFormat(CalendarUtils.getPattern(format), Locale.getDefault()).apply {
            timeZone = date.timeZone
        }

        val dateString = formatter.format(date.time)
        val timeString = CalendarUtils.getTimeString(context, date)
        binding.dateLabel.text = dateString
        binding.timeLabel.text = timeString

        partTwoDate?.let {
            val part2DateString = formatter.format(it.time)
            val part2TimeString = CalendarUtils.getTimeString(context, it)
            binding.part2DateLabel.text = part2DateString
            binding.part2TimeLabel.text = part2TimeString

            binding.part2DateLabel.visibility = View.VISIBLE
            binding.part2TimeLabel.visibility = View.VISIBLE
        } ?: run {
            binding.part2DateLabel.visibility = View.GONE
            binding.part2TimeLabel.visibility = View.GONE
        }

        when (val style = displayInfo.style) {
            is Style.Checkbox -> {
                binding.checkboxView.visibility = View.VISIBLE
                // This calls setSelected, which also passes the initial value to
                // onCheckedChangeListener, so the callback fires on every configure.
                isSelected = style.isSelected
            }
            is Style.Button -> {
                binding.checkboxView.visibility = View.GONE
                // A Button style is never drawn as selected, and with no Checkbox style
                // setSelected has no callback to report to.
                isSelected = false
            }
        }

        setOnClickListener {
            // The listener reads the DisplayInfo passed to configure; a later assignment replaces
            // the listener too.
            when (val style = displayInfo.style) {
                is Style.Checkbox -> {
                    isSelected = !isSelected
                }
                is Style.Button -> {
                    style.onClickListener()
                }
            }
        }
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)

        (displayInfo?.style as? Style.Checkbox)?.onCheckedChangeListener?.invoke(selected)

        setRoundedRectBackground(
            radius = getPx(8).toFloat(),
            color = Color.WHITE,
            rippleColor = ContextCompat.getColor(context, R.color.blueberry_10),
            strokeColor = ContextCompat.getColor(
                context,
                if (selected) R.color.blueberry_100 else R.color.blueberry_05
            ),
            strokeWidth = if (selected) getPx(2) else getPx(1)
        )

        // isSelected already equals selected here because super.setSelected ran first; all four
        // labels switch to bold when selected and regular otherwise.
        listOf(
            binding.dateLabel,
            binding.timeLabel,
            binding.part2DateLabel,
            binding.part2TimeLabel
        ).forEach { v ->
            v.typeface = ResourcesCompat.getFont(context, if (isSelected) R.font.body_text_bold else R.font.body_text_regular)
        }

        if (binding.checkboxView.isChecked != selected) {
            binding.checkboxView.isChecked = selected
        }

    }

    data class DisplayInfo(
            val date: Calendar,
            val partTwoDate: Calendar? = null,
            val style: Style
    )

    sealed class Style {
        class Button(val onClickListener: () -> Unit) : Style()
        class Checkbox(
                val isSelected: Boolean,
                val onCheckedChangeListener: ((Boolean) -> Unit)
        ) : Style()
    }

}
