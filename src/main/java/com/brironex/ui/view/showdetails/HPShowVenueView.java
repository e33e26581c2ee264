/*
 * Venue section of a show page: the venue's name and formatted address, an optional venue guide
 * button, and an embedded Google map centred on the venue with a themed pin. The host must forward
 * its lifecycle calls to this view, which passes each one on to the MapView. setShow fills in the
 * texts, binds the guide button and asks for the map asynchronously. onMapReady then styles the
 * map and places the marker, using the name and address that setShow stored.
 */
package com.brironex.ui.view.showdetails;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.brironex.BriroNex.R;
import com.brironex.BriroNex.activity.WebViewActivity;
import com.brironex.BriroNex.extensions.HPShowExtensionsKt;
import com.brironex.BriroNex.manager.SegmentManager;
import com.brironex.data.Address;
import com.brironex.data.AddressKt;
import com.brironex.data.HarryPotterShow;
import com.brironex.data.Show;

public class HPShowVenueView extends LinearLayout implements OnMapReadyCallback {
    private HarryPotterShow mHPShow;
    private Show mShow;

    // MapView lifecycle methods have to be forwarded to this view by its host
    private MapView mMapView;

    private TextView mVenueNameView;
    private TextView mVenueAddressView;
    private View mVenueGuideButton;

    private String mVenueName;
    private Address mVenueAddress;

    public HPShowVenueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View v = inflate(context, R.layout.view_hp_show_venue, this);

        mMapView = (MapView)v.findViewById(R.id.hp_map_view);
        mVenueNameView = (TextView)v.findViewById(R.id.hp_venue_name);
        mVenueAddressView = (TextView)v.findViewById(R.id.hp_venue_address);
        mVenueGuideButton = v.findViewById(R.id.hp_venue_guide_button);
    }

    public void onCreate(Bundle savedInstanceState) {
        // The map's own state is nested inside the host's bundle under "bundle_key_map", the same
        // key that onSaveInstanceState writes; when there is no saved state, the map is created
        // with null.
        Bundle mapViewSavedInstanceState = savedInstanceState == null ? null : savedInstanceState.getBundle("bundle_key_map");
        mMapView.onCreate(mapViewSavedInstanceState);
    }

    public void onResume() {
        mMapView.onResume();
    }

    public void onPause() {
        mMapView.onPause();
    }

    public void onDestroy() {
        mMapView.onDestroy();
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The map writes into a bundle of its own, so its keys cannot clash with the host's
        // entries.
        Bundle mapViewSaveState = new Bundle();
        mMapView.onSaveInstanceState(mapViewSaveState);
        savedInstanceState.putBundle("bundle_key_map", mapViewSaveState);
    }

    public void onLowMemory() {
        mMapView.onLowMemory();
    }

    public void setShow(Show show) {
        mShow = show;
        // Requires a non-null show; the show id selects the themed variant used for the address
        // color and the map pin.
        mHPShow = HarryPotterShow.fromShowId(mShow.getId());

        mVenueAddress = mShow.getVenueAddress();
        mVenueName = mShow.getVenueName();
        mVenueNameView.setText(mVenueName);
        // A null address clears the address text, so no text is left over from an earlier show.
        mVenueAddressView.setText(mVenueAddress != null ? AddressKt.getFormattedAddressString(mVenueAddress) : null);
        mVenueAddressView.setTextColor(HPShowExtensionsKt.getBodyCopyColor(mHPShow, getContext()));

        // The guide button is shown only when there is a non-empty link.
        // Otherwise it is hidden.
        if (mShow.getVenueInfoLink() != null && !TextUtils.isEmpty(mShow.getVenueInfoLink())){
            mVenueGuideButton.setVisibility(VISIBLE);
            updateVenueGuideButton();
        } else {
            mVenueGuideButton.setVisibility(GONE);
        }

        setMapView();
    }

    private void updateVenueGuideButton() {
        mVenueGuideButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                // The link is read from the current show at click time, so a later setShow with a
                // different link takes effect without the listener being set again.
                intent.putExtra("arg_url", mShow.getVenueInfoLink());
                getContext().startActivity(intent);
                SegmentManager.getInstance().screenViewVenueGuide();
            }
        });
    }

    // Map related code
    private void setMapView() {
        // onMapReady runs later and reads whichever name and address the most recent setShow
        // stored.
        mMapView.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        MapsInitializer.initialize(this.getContext());
        GoogleMap mMap = googleMap;

        // Map Style
        mMap.getUiSettings().setMapToolbarEnabled(false); // disable map toolbar click
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        try {
            // setMapStyle returns false when the style JSON cannot be parsed, while a missing raw
            // resource throws instead and is caught here; in both cases the map keeps its default
            // style.
            boolean success = mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this.getContext(), R.raw.hp_map_style));
            if (!success) {
                Log.d(HPShowVenueView.class.getSimpleName(), "Map style parsing failed");
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        // Remove markers left from a previously set show
        mMap.clear();

        // Move and zoom in to the correct location
        LatLng location = mVenueAddress != null ? AddressKt.getLatLng(mVenueAddress) : null;
        // Without an address or coordinates, the map keeps its current camera and has no marker,
        // because it was cleared above.
        if (location == null) {
            return;
        }
        // The camera jumps to the venue without animation, at zoom level 15.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 15));

        // Add pin marker on map location
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(location);
        markerOptions.title(mVenueName);
        // The pin icon comes from the show's themed variant, so each show can have its own marker.
        markerOptions.icon(HPShowExtensionsKt.getMapIndicatorIcon(mHPShow, this.getContext()));
        mMap.addMarker(markerOptions);
    }

}
