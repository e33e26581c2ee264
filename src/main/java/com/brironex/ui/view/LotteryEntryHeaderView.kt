/*
 * Shows a header with the show name, venue, poster and three free-text rows, inflated from
 * view_checkout_header into this LinearLayout. Callers fill one child view per setter, and
 * setColors adds a gradient background and a shared text color; the child lookups only resolve
 * after the init block has run.
 */
package com.brironex.ui.view

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.widget.LinearLayout
import com.brironex.BriroNex.R
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brironex.BriroNex.utils.ColorUtils

/**
 * A view that displays information associated with the entry window.
 */
class LotteryEntryHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Each of these is a getter, so every access repeats the findViewById lookup instead of
     * caching the view.
     */
    private val show_name get() = findViewById<TextView>(R.id.show_name)
    private val venue_name get() = findViewById<TextView>(R.id.venue_name)
    private val date get() = findViewById<TextView>(R.id.date)
    private val ticket_number get() = findViewById<TextView>(R.id.ticket_number)
    private val seats get() = findViewById<TextView>(R.id.seats)
    private val poster_image get() = findViewById<ImageView>(R.id.poster_image)
    private val root get() = findViewById<View>(R.id.root)

    init {
        // Inflating with this view as parent attaches the layout's children here, so the
        // view lookups below only work after this call.
        inflate(context, R.layout.view_checkout_header, this)

        // Clears all four compound drawables on these four rows so they show text only; the show
        // name view is left as the layout defines it.
        venue_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        date.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        ticket_number.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        seats.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
    }

    fun setShowName(showName: String) {
        show_name.text = showName
    }

    fun setVenueName(venueName: String?) =
        venue_name.setTextOrHide(venueName)

    /**
     * A null url leaves the current poster in place rather than clearing it.
     */
    fun setPosterImageUrl(url: String?) {
        url?.let { poster_image.setImageURI(Uri.parse(it)) }
    }

    /**
     * The entry summary goes into the view with id date, and the winner price below goes into
     * seats, so the ids do not match their content.
     */
    fun setEntrySummaryText(entrySummary: String) {
        date.text = entrySummary
    }

    fun setTicketQuantityText(quantity: String) {
        ticket_number.text = quantity
    }

    fun setWinnerPriceText(priceString: String) {
        seats.text = priceString
    }

    /**
     * The theme color becomes the gradient on root; the text color reaches all five text views but
     * not the poster.
     */
    fun setColors(themeColor: Int, textColor: Int) {
        setThemeColor(themeColor)
        setTextColor(textColor)
    }

    private fun setThemeColor(color: Int) {
        val drawable = ColorUtils.getThemeGradientForColor(color)
        root.background = drawable
    }

    private fun setTextColor(color: Int) {
        show_name.setTextColor(color)
        venue_name.setTextColor(color)
        date.setTextColor(color)
        ticket_number.setTextColor(color)
        seats.setTextColor(color)
    }
}
