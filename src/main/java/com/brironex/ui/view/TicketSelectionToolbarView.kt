/*
 * Builds a toolbar from a layout with a back button, a date and time label, an edit icon and a
 * price slider, and forwards their clicks to one Listener. The init block gives the root a
 * gradient background and gives the label a white rounded background before any data arrives.
 * Callers then fill the label through setDateAndQuantity and reveal the slider through
 * setPriceSliderValues. The listener setter also passes the listener to the slider, so one object
 * receives back, edit and price callbacks. An outline is rebuilt on each size change so the
 * elevation shadow follows the current bounds.
 */
package com.brironex.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import com.balysv.materialmenu.MaterialMenuView
import com.brironex.BriroNex.R
import com.brironex.BriroNex.extensions.px
import com.brironex.data.ColoredPrice
import com.brironex.ui.Color
import com.brironex.ui.utils.CalendarUtils
import com.brironex.ui.view.pricerangeslider.PriceRangeSlider
import java.util.Calendar

class TicketSelectionToolbarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    /**
     * Reports a plain rectangle of the stored size, so the shadow from elevation covers the whole
     * toolbar with square corners.
     */
    inner class Outline(private val width: Int, private val height: Int): ViewOutlineProvider() {
        override fun getOutline(view: View, outline: android.graphics.Outline) {
            outline.setRect(0, 0, this.width, this.height)
        }
    }

    interface Listener: PriceRangeSlider.Listener {
        fun onClickBack()
        fun onClickEditSelection()
    }

    /**
     * The value is stored even when null, but null leaves the guideline where it is. A non-null
     * value becomes the top guideline's begin offset in pixels, which moves the content down by
     * that amount.
     */
    var topInset: Int? = null
        set(value) {
            field = value
            value?.let {
                findViewById<Guideline>(R.id.top_guideline)?.setGuidelineBegin(it)
            }
        }

    /**
     * Listener extends PriceRangeSlider.Listener, so the same object is handed to the slider.
     * Assigning null clears the slider's listener as well.
     */
    var listener: Listener? = null
        set(value) {
            field = value
            findViewById<PriceRangeSlider>(R.id.price_slider)?.setListener(value)
        }

    init {
        inflate(context, R.layout.view_ticket_selection_toolbar, this)

        fitsSystemWindows = true
        elevation = 20.px.toFloat()

        findViewById<ConstraintLayout>(R.id.root_view).apply {
            setRoundedRectBackground(
                0f,
                ContextCompat.getColor(context, R.color.tt_gradient_subtle_pink),
                ContextCompat.getColor(context, R.color.tt_gradient_red)
            )
        }

        findViewById<FontTextView>(R.id.date_time_label).setRoundedRectBackground(
            120.px.toFloat(),
            android.graphics.Color.WHITE,
            null,
            Color.grey9
        )

        // The listener is read when the click happens, so a listener assigned after construction
        // still receives the click.
        findViewById<MaterialMenuView>(R.id.back_button).setOnClickListener {
            listener?.onClickBack()
        }
        // The label and the edit icon share one action, so tapping either one calls
        // onClickEditSelection.
        listOf<View>(
            findViewById<FontTextView>(R.id.date_time_label),
            findViewById<ImageView>(R.id.edit_button)
        ).forEach {
            it.setOnClickListener { listener?.onClickEditSelection() }
        }
    }

    fun setDate(date: Calendar) {
        setDateAndQuantity(date, null)
    }
    /**
     * With a null quantity the label reads "<date> · <time>". With a quantity the plural string is
     * appended after another " · ". The quantity selects the plural form and also fills its format
     * argument.
     */
    fun setDateAndQuantity(date: Calendar, quantity: Int?) {
        val dateString = CalendarUtils.getDateAndYearString(date, true)
        val timeString = CalendarUtils.getTimeString(context, date)
        val quantityString = quantity?.let { resources.getQuantityString(R.plurals.order_tickets, quantity, quantity) }

        val secondString = "$dateString · $timeString" + (if (quantityString != null) " · $quantityString" else "")
        findViewById<FontTextView>(R.id.date_time_label).text = secondString
    }

    /**
     * Only the label and the edit icon change clickability. The icon becomes INVISIBLE rather than
     * GONE, so it keeps its space and the label does not shift.
     */
    override fun setClickable(clickable: Boolean) {
        arrayOf<View>(
            findViewById<FontTextView>(R.id.date_time_label),
            findViewById<ImageView>(R.id.edit_button)
        ).forEach {
            it.isClickable = clickable
        }
        findViewById<ImageView>(R.id.edit_button).visibility = if (clickable) View.VISIBLE else View.INVISIBLE
    }

    /**
     * The slider container shows only once price points arrive. The points are copied into a new
     * mutable list because the slider takes a MutableList.
     */
    fun setPriceSliderValues(pricePoints: List<ColoredPrice>) {
        findViewById<FrameLayout>(R.id.price_slider_container).visibility = View.VISIBLE
        findViewById<PriceRangeSlider>(R.id.price_slider).setPricePoints(pricePoints.toMutableList())
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Replacing the provider with the new width and height keeps the shadow rectangle matched
        // to the resized view.
        outlineProvider = Outline(w, h)
    }
}
