/*
 * Compact toolbar form of the discover header. It shrinks the location spinner's text and caret,
 * passes locations and the listener on to it, and reports search taps with the screen point of the
 * last ACTION_DOWN. show and hide both go through setShown, which fades alpha and switches
 * visibility. setShown remembers the last requested state, so repeating the same request does
 * nothing.
 */
package com.brironex.ui.view

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout
import com.brironex.BriroNex.R
import com.brironex.BriroNex.databinding.ViewDiscoverToolbarBinding
import com.brironex.data.contentful.Location

class DiscoverToolbarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var binding: ViewDiscoverToolbarBinding = ViewDiscoverToolbarBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    init {
        // Set these before any setLocations call, because the spinner reads them each time it
        // builds a new adapter.
        binding.toolbarLocationSpinner.textSizeRes = R.dimen.text14
        binding.toolbarLocationSpinner.caretSizeRes = R.dimen.discover_small_location_switcher_caret_size
        binding.toolbarSearchIcon.setOnClickListener { listener?.onSearchClicked(searchTouchPoint) }
        binding.toolbarSearchIcon?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                searchTouchPoint = Point(event.rawX.toInt(), event.rawY.toInt())
            }
            super.onTouchEvent(event)
        }
    }

    var listener: DiscoverHeader.Listener? = null
        set(value) {
            field = value
            binding.toolbarLocationSpinner.listener = value
        }

    private var searchTouchPoint: Point? = null

    /**
     * Stays null until the first show or hide, so that first call always takes effect, whichever
     * way it goes.
     */
    private var shownState: Boolean? = null

    fun setLocations(locations: List<Location>, currentLocation: Location) =
        binding.toolbarLocationSpinner.setLocations(locations, currentLocation)

    fun show(animated: Boolean) = setShown(true, animated)

    fun hide(animated: Boolean) = setShown(false, animated)

    /** Fades the toolbar in or out; a hidden toolbar is INVISIBLE, so it takes no touches. */
    private fun setShown(shown: Boolean, animated: Boolean) {
        if (shownState == shown) return
        shownState = shown
        // A cancelled fade skips its end action, so an earlier hide cannot turn the view INVISIBLE
        // after a show.
        animate().cancel()
        if (shown) visibility = VISIBLE
        val target = if (shown) 1f else 0f
        if (animated) {
            animate().alpha(target).withEndAction { if (!shown) visibility = INVISIBLE }.start()
        } else {
            alpha = target
            if (!shown) visibility = INVISIBLE
        }
    }

    companion object
}
