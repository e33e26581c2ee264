package com.brironex.BriroNex.manager.locations;

import com.brironex.data.contentful.Location;
import com.brironex.server.ServerResponse;

import java.util.ArrayList;

public class SimpleLocationsListener implements LocationsManager.LocationsListener {
    @Override public void onLocationsLoadSuccess(ArrayList<Location> locations) {}
    @Override public void onLocationsLoadFail(ServerResponse errorResponse) {}
    @Override public void onLocationChanged(Location oldLocation, Location newLocation) {}
    @Override public void onDeviceLocationUpdateSuccess(android.location.Location newLocation) {}
    @Override public void onDeviceLocationUpdateFail() {}
}
