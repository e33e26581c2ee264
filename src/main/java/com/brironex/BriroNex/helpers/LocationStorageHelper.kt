package com.brironex.BriroNex.helpers

import android.content.SharedPreferences
import com.brironex.data.contentful.Location

/** Keeps the chosen city in preferences under the "current" prefix. */
object LocationStorageHelper {
    private const val PREFIX = "current"

    fun loadLocationFromPreferences(prefs: SharedPreferences): Location = Location.loadFromSharedPreferences(prefs, PREFIX)

    fun saveLocationToPreferences(location: Location, prefs: SharedPreferences) = location.saveToSharedPreferences(prefs, PREFIX)
}
