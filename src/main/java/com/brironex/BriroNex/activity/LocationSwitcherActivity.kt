/*
 * Shows the cities held by LocationsManager in a ListView and returns the id of the tapped one.
 * The list is drawn on create from whatever the manager already has, and again each time the
 * listener hears of a successful load. When the manager has none, a load starts under a progress
 * indicator. The listener is added in onCreate and removed in onDestroy.
 */
package com.brironex.BriroNex.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.brironex.BriroNex.R
import com.brironex.BriroNex.constants.AnalyticsFields
import com.brironex.BriroNex.manager.SegmentManager
import com.brironex.BriroNex.manager.locations.LocationsManager
import com.brironex.BriroNex.manager.locations.SimpleLocationsListener
import com.brironex.data.contentful.Location
import com.brironex.server.ServerResponse

/**
 * Lists the app's cities; the one tapped is returned as "chosen_location" with RESULT_OK. The
 * "highlighted_location_id" extra marks a city as checked.
 */
class LocationSwitcherActivity : ActivityBase() {
    /**
     * Only CHANGE_HOME_LOCATION changes anything on this screen (the title); any other value, or
     * no state at all, shows the generic title.
     */
    enum class State { SELECT_LOCATION, CHANGE_HOME_LOCATION, COULD_NOT_FIND_LOCATION }

    private lateinit var listView: ListView
    /**
     * The list the adapter was built from, so a click position maps to the city that was actually
     * drawn.
     */
    private var shownLocations: List<Location> = emptyList()

    // Held here because the manager keeps its listeners weakly.
    private val locationsListener = object : SimpleLocationsListener() {
        override fun onLocationsLoadSuccess(locations: ArrayList<Location>?) = showLocations()

        // The error offers a retry that reloads; a successful retry arrives through
        // onLocationsLoadSuccess and redraws the list.
        override fun onLocationsLoadFail(errorResponse: ServerResponse) =
            showErrorScreenOrDialog(errorResponse, { LocationsManager.loadLocations() }, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location_switcher)

        val state = intent.getSerializableExtra("state") as? State
        findViewById<TextView>(R.id.title).setText(
            if (state == State.CHANGE_HOME_LOCATION) R.string.location_switcher_select_home_location
            else R.string.location_switcher_select_location
        )
        listView = findViewById(R.id.location_list)
        listView.setOnItemClickListener { _, _, position, _ ->
            setResult(RESULT_OK, Intent().putExtra("chosen_location", shownLocations[position].id))
            finish()
        }

        LocationsManager.addListener(locationsListener)
        // Drawn before the emptiness check, so cached cities appear at once; an empty cache shows
        // an empty list until the load returns.
        showLocations()
        if (LocationsManager.locations.isEmpty()) {
            showProgress()
            LocationsManager.loadLocations()
        }
        SegmentManager.getInstance().screenViewLocationList(
            intent.getSerializableExtra("source") as? AnalyticsFields.Source,
            LocationsManager.currentLocation
        )
    }

    override fun onDestroy() {
        LocationsManager.removeListener(locationsListener)
        super.onDestroy()
    }

    private fun showLocations() {
        hideProgress()
        // Copied into a new list, so later changes to the manager's list cannot shift positions
        // under the adapter.
        shownLocations = ArrayList(LocationsManager.locations)
        listView.adapter = ArrayAdapter(this, R.layout.location_list_item, R.id.location_name, shownLocations.map { it.name })
        // indexOfFirst gives -1 when no shown city has the extra's id, and then no row is checked.
        val highlighted = shownLocations.indexOfFirst { it.id == intent.getIntExtra("highlighted_location_id", -1) }
        if (highlighted != -1) {
            listView.setItemChecked(highlighted, true)
        }
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun newInstance(context: Context, state: State, highlightedLocationId: Int = -1): Intent =
            Intent(context, LocationSwitcherActivity::class.java)
                .putExtra("state", state)
                .putExtra("highlighted_location_id", highlightedLocationId)
    }
}
