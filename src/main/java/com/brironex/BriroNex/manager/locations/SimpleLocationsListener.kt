/*
 * Empty open LocationsManager.LocationsListener; subclasses override only the callbacks they use,
 * and the rest do nothing.
 */
package com.brironex.BriroNex.manager.locations

import com.brironex.data.contentful.Location
import com.brironex.server.ServerResponse

open class SimpleLocationsListener : LocationsManager.LocationsListener {
    override fun onLocationsLoadSuccess(locations: ArrayList<Location>?) {}
    override fun onLocationsLoadFail(errorResponse: ServerResponse) {}
    override fun onLocationChanged(oldLocation: Location?, newLocation: Location?) {}
    override fun onDeviceLocationUpdateSuccess(newLocation: android.location.Location) {}
    override fun onDeviceLocationUpdateFail() {}
}
