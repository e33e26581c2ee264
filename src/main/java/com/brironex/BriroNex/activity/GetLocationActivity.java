/*
 * Keeps the user on a first-launch screen until a current location is selected, then finishes with
 * RESULT_OK. It registers a listener on the shared LocationsManager singleton, loads the location
 * list, and then runs tryToGetLocation. That method tries a location id migrated from the earlier
 * app version first. Next it tries the device position if location permission is granted and
 * location services are on. Otherwise it shows the permission prompt or the location dialogs.
 * Device-location results either select a matching location or open LocationSwitcherActivity, and
 * the listener is removed in onDestroy.
 */
package com.brironex.BriroNex.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.brironex.BriroNex.R;
import com.brironex.BriroNex.constants.AnalyticsFields;
import com.brironex.BriroNex.helpers.DeviceLocationHelper;
import com.brironex.BriroNex.manager.MigrationManager;
import com.brironex.BriroNex.manager.locations.LocationsManager;
import com.brironex.BriroNex.manager.locations.SimpleLocationsListener;
import com.brironex.data.contentful.Location;
import com.brironex.server.ServerResponse;
import com.brironex.ui.view.FontTextView;

import java.util.ArrayList;

public class GetLocationActivity extends ActivityBase implements View.OnClickListener {
    ImageView mIconView;
    FontTextView mGrantPermissionButton, mDenyPermissionButton, mTitleTextView, mExplanationTextView;
    /**
     * Guards against starting LocationSwitcherActivity twice while one is already open; it is
     * cleared only when result code 150 arrives.
     */
    private boolean mIsLocationSwitcherOpen = false;

    /**
     * Drives the flow after loading: the LocationsManager callbacks decide whether to retry,
     * select a location, open the switcher, or finish.
     */
    SimpleLocationsListener mLocationsListener = new SimpleLocationsListener() {
        @Override
        public void onLocationsLoadSuccess(ArrayList<Location> locations) {
            tryToGetLocation();
        }

        @Override
        public void onLocationsLoadFail(final ServerResponse response) {
            // A failed load with no cached locations shows an error whose retry reloads. The
            // retry's outcome comes back to this same listener. With a cached list the flow just
            // continues.
            if (LocationsManager.getInstance().getLocations().size() == 0) {
                GetLocationActivity.this.showErrorScreenOrDialog(response, new Runnable() {
                    @Override
                    public void run() {
                        GetLocationActivity.this.showProgress();
                        LocationsManager.getInstance().loadLocations();
                    }
                }, true);
            } else {
                tryToGetLocation();
            }
        }

        @Override
        public void onLocationChanged(Location oldLocation, Location newLocation) {
            // Any location change, including those caused by changeLocation calls in this
            // activity, ends the screen successfully.
            onLocationReady();
        }

        @Override
        public void onDeviceLocationUpdateSuccess(android.location.Location deviceLocation) {
            // A false result means the device position matched no known location, so the switcher
            // opens in its COULD_NOT_FIND_LOCATION state.
            if (!LocationsManager.getInstance().selectCurrentLocationByDeviceLocation(deviceLocation)) {
                openLocationSwitcher(true);
            }
        }

        @Override
        public void onDeviceLocationUpdateFail() {
            openLocationSwitcher(true);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_location);
        // Registered before loading starts so that a quickly finishing load still reaches this
        // activity.
        LocationsManager.getInstance().addListener(mLocationsListener);

        LocationsManager.getInstance().loadLocationsIfEmpty();

        mGrantPermissionButton = (FontTextView) findViewById(R.id.grant_permission_button);
        mDenyPermissionButton = (FontTextView) findViewById(R.id.deny_permission_button);
        mTitleTextView = (FontTextView) findViewById(R.id.title_text_view);
        mExplanationTextView = (FontTextView) findViewById(R.id.explanation_text_view);
        mIconView = (ImageView) findViewById(R.id.location_icon);


        // The permission prompt stays hidden until tryToGetLocation finds the permission denied.
        setViewVisibility(false);

        mGrantPermissionButton.setOnClickListener(this);
        mDenyPermissionButton.setOnClickListener(this);

        // -1 means no location has been selected yet
        if (LocationsManager.getInstance().getCurrentLocation().getId() == -1) {
            LocationsManager.getInstance().loadLocationsIfEmpty();
            // Waits with a spinner only while the list is empty and a load is in flight, because
            // the listener continues the flow once it ends. If the list is empty and nothing is
            // loading, it proceeds immediately.
            if (LocationsManager.getInstance().getLocations().size() == 0 && LocationsManager.getInstance().isLoadingLocations()) {
                showProgress();
            } else {
                tryToGetLocation();
            }
        } else {
            // A location was already chosen earlier, so there is nothing to ask.
            onLocationReady();
        }
    }

    @Override
    protected void onDestroy() {
        LocationsManager.getInstance().removeListener(mLocationsListener);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restores the spinner when the activity comes back to the foreground while a
        // device-location request is still running; onStop hides it.
        if (LocationsManager.getInstance().isGettingDeviceLocation()) {
            showProgress();
        }
    }

    @Override
    protected void onStop() {
        hideProgress();
        super.onStop();
    }

    private void setViewVisibility(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        mGrantPermissionButton.setVisibility(visibility);
        mDenyPermissionButton.setVisibility(visibility);
        mTitleTextView.setVisibility(visibility);
        mExplanationTextView.setVisibility(visibility);
        mIconView.setVisibility(visibility);
    }

    private void tryToGetLocation() {
        hideProgress();
        // A location id kept from the earlier app version takes precedence. If it matches a loaded
        // location, changeLocation leads to onLocationChanged, which finishes the activity. With
        // -1 or no match, the flow falls through to the permission check.
        final int v1SelectedLocationId = MigrationManager.getInstance().getV1SelectedLocationId();
        if(v1SelectedLocationId != -1) {
            final ArrayList<Location> locations = LocationsManager.getInstance().getLocations();
            for(int i = 0; i < locations.size(); i++) {
                final Location location = locations.get(i);
                if(location.getId() == v1SelectedLocationId) {
                    LocationsManager.getInstance().changeLocation(location);
                    return;
                }
            }
        }

        // Granted with location services on asks for the device position. Granted with services
        // off shows the turn-on dialog. Denied reveals the permission prompt views.
        switch (ContextCompat.checkSelfPermission(GetLocationActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            case PackageManager.PERMISSION_GRANTED: {
                if (DeviceLocationHelper.isLocationEnabled(GetLocationActivity.this)) {
                    getLocation();
                } else {
                    showTurnOnLocationDialog();
                }
                break;
            }
            case PackageManager.PERMISSION_DENIED: {
                setViewVisibility(true);
            }
        }

    }


    private void getLocation() {
        // With no selection (-1) a device fix is requested, and its outcome arrives in
        // onDeviceLocationUpdateSuccess or onDeviceLocationUpdateFail. Otherwise the existing id
        // is applied again.
        int currentLocationId = LocationsManager.getInstance().getCurrentLocation().getId();
        if (currentLocationId == -1) {
            showProgress();
            LocationsManager.getInstance().refreshDeviceLocation();
        } else {
            LocationsManager.getInstance().changeLocation(currentLocationId);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.grant_permission_button: {
                if (DeviceLocationHelper.isLocationEnabled(this)) {
                    attemptToGrantPermission();
                } else {
                    showTurnOnLocationDialog();
                }
                break;
            }
            case R.id.deny_permission_button: {
                openLocationSwitcher(false);
                break;
            }
        }
    }


    /**
     * The listener handed to the helper chains into the no-permissions dialog, whose listener in
     * turn opens the switcher.
     */
    private void showTurnOnLocationDialog() {
        DeviceLocationHelper.showTurnOnLocationDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showNoPermissionsDialog();

            }
        });
    }

    private void showNoPermissionsDialog() {
        DeviceLocationHelper.showNoPermissionsDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openLocationSwitcher(false);
            }
        });
    }


    private void attemptToGrantPermission() {
        switch (ContextCompat.checkSelfPermission(GetLocationActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            case PackageManager.PERMISSION_GRANTED: {
                // Permission is already held, so the device position is requested directly and the
                // result goes to mLocationsListener.
                LocationsManager.getInstance().refreshDeviceLocation();
                break;
            }
            case PackageManager.PERMISSION_DENIED: {
                DeviceLocationHelper.showRequestPermissionDialog(this);
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // An empty grantResults array, as from an interrupted request, is treated like a
            // denial.
            case 160: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setViewVisibility(false);
                    getLocation();
                } else {
                    showNoPermissionsDialog();
                }
            }
        }
    }


    /**
     * couldNotFindLocation is true after device-location failures and false when the user declined
     * permission or location services.
     */
    private void openLocationSwitcher(boolean couldNotFindLocation) {
        if (mIsLocationSwitcherOpen) {
            return;
        }
        mIsLocationSwitcherOpen = true;
        hideProgress();
        Intent intent = new Intent(this, LocationSwitcherActivity.class);
        if (couldNotFindLocation) {
            intent.putExtra("state", LocationSwitcherActivity.State.COULD_NOT_FIND_LOCATION);
        }
        intent.putExtra("source", AnalyticsFields.Source.FIRST_LAUNCH);
        // Request code 150 is matched in onActivityResult.
        startActivityForResult(intent, 150);
    }

    @Override
    protected int getExitAnimationResId() {
        return R.anim.slide_out_bottom;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 150: {
                // OK applies the chosen_location extra, defaulting to -1, and onLocationChanged
                // then finishes the activity. Any other result passes RESULT_CANCELED on to the
                // caller.
                mIsLocationSwitcherOpen = false;
                if (resultCode == RESULT_OK) {
                    int locationId = data.getIntExtra("chosen_location", -1);
                    LocationsManager.getInstance().changeLocation(locationId);
                } else {
                    setResult(RESULT_CANCELED);
                    finish();
                }
                break;
            }
        }
    }

    private void onLocationReady() {
        setResult(RESULT_OK);
        finish();
    }


}
