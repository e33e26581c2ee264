/*
 * Spinner of locations that tells its Listener only about selections the user makes. setLocations
 * clears changedByUserAction before it sets the adapter and the selection. The next onItemSelected
 * call then skips the listener and sets the flag back, so later picks are reported.
 */
package com.brironex.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import com.brironex.BriroNex.R
import com.brironex.data.contentful.Location

class LocationsSpinner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Spinner(context, attrs, defStyleAttr) {

    interface Listener {
        fun onLocationSelected(location: Location)
    }

    private var locations: List<Location> = emptyList()
    private var changedByUserAction: Boolean = true
    var listener: Listener? = null
    var textSizeRes: Int = R.dimen.text36
    var caretSizeRes: Int = R.dimen.discover_big_location_switcher_caret_size

    /** Lists [locations] with [currentLocation] selected; that selection does not reach the listener. */
    fun setLocations(locations: List<Location>, currentLocation: Location) {
        this.locations = locations
        changedByUserAction = false
        adapter = LocationsSpinnerAdapter(locations, context, textSizeRes, caretSizeRes)
        // If the current location is not in the list, indexOf gives -1, which is raised to 0, so
        // the first entry is selected.
        setSelection(locations.indexOf(currentLocation).coerceAtLeast(0))
    }

    init {
        onItemSelectedListener = object : OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The size check keeps a position past the stored list from reaching the listener.
                if (position < locations.size && changedByUserAction) {
                    listener?.onLocationSelected(locations[position])
                }
                if (!changedByUserAction) changedByUserAction = true
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }
}
