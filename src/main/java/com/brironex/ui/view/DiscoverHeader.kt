/*
 * Contract for a header that is given the locations and the current one, and that reports search
 * and featured-image taps to a listener.
 */
package com.brironex.ui.view

import android.graphics.Point
import com.brironex.data.contentful.Location

interface DiscoverHeader {
    interface Listener: LocationsSpinner.Listener {
        fun onSearchClicked(size: Point?)
        fun onFeaturedImageClicked()
    }
    fun setLocations(locations: List<Location>, currentLocation: Location)
}
