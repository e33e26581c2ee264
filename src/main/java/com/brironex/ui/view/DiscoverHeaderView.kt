/*
 * Discover-screen header that inflates its layout into itself and passes locations and the
 * listener on to the locations spinner. It also reports search clicks along with the screen point
 * where the touch began. The touch listener records that point on ACTION_DOWN, before the click
 * fires, so onSearchClicked receives the current tap's point.
 */
package com.brironex.ui.view

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout
import com.brironex.BriroNex.databinding.ViewDiscoverHeaderBinding
import com.brironex.data.contentful.Location

class DiscoverHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), DiscoverHeader {

    private var binding: ViewDiscoverHeaderBinding = ViewDiscoverHeaderBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    /**
     * Kotlin runs initialisers in declaration order, so this block must stay below binding, which
     * it reads.
     */
    init {
        initSearchBar()
    }

    var listener: DiscoverHeader.Listener? = null
        set(value) {
            field = value
            binding.locationsSpinner.listener = value
        }

    private var searchTouchPoint: Point? = null

    override fun setLocations(locations: List<Location>, currentLocation: Location) =
        binding.locationsSpinner.setLocations(locations, currentLocation)

    private fun initSearchBar() {
        binding.searchButton.setOnClickListener { listener?.onSearchClicked(searchTouchPoint) }
        binding.searchButton.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                // rawX and rawY are screen coordinates, not offsets within the button.
                searchTouchPoint = Point(event.rawX.toInt(), event.rawY.toInt())
            }
            super.onTouchEvent(event)
        }
    }
}
