/*
 * Fills a venue card from a Show. setShow writes the name, the formatted address and the guide
 * button, then asks the MapView for its map. onMapReady centres the map on the venue and places a
 * marker, reading the show that setShow stored. The lifecycle methods only pass their calls on to
 * the MapView, and the map's saved state travels inside the host's bundle under its own key.
 */
package com.brironex.ui.view.showdetails;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.brironex.BriroNex.R;
import com.brironex.BriroNex.activity.WebViewActivity;
import com.brironex.data.AddressKt;
import com.brironex.data.Show;

/**
 * Venue card with a map, as HPShowVenueView without the HP styling. The host forwards the MapView
 * lifecycle (onCreate, onResume, onPause, onDestroy, onSaveInstanceState, onLowMemory).
 */
public class ShowVenueView extends LinearLayout implements OnMapReadyCallback {
    private final MapView mMapView;
    private final TextView mVenueNameView;
    private final TextView mVenueAddressView;
    private final View mVenueGuideButton;
    private Show mShow;

    public ShowVenueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View v = inflate(context, R.layout.view_hp_show_venue, this);
        mMapView = v.findViewById(R.id.hp_map_view);
        mVenueNameView = v.findViewById(R.id.hp_venue_name);
        mVenueAddressView = v.findViewById(R.id.hp_venue_address);
        mVenueGuideButton = v.findViewById(R.id.hp_venue_guide_button);
    }

    public void onCreate(Bundle savedInstanceState) {
        // Reads the nested bundle that onSaveInstanceState writes; the map gets null when nothing
        // was saved.
        mMapView.onCreate(savedInstanceState == null ? null : savedInstanceState.getBundle("bundle_key_map"));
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

    public void onSaveInstanceState(Bundle outState) {
        // The map saves into a bundle of its own, so its keys can't clash with the host's.
        Bundle mapState = new Bundle();
        mMapView.onSaveInstanceState(mapState);
        outState.putBundle("bundle_key_map", mapState);
    }

    public void onLowMemory() {
        mMapView.onLowMemory();
    }

    /** The show must have a venue address. */
    public void setShow(Show show) {
        mShow = show;
        mVenueNameView.setText(show.getVenueName());
        mVenueAddressView.setText(AddressKt.getFormattedAddressString(show.getVenueAddress()));
        String link = show.getVenueInfoLink();
        // TextUtils.isEmpty is also true for null, so a show without a link hides the button.
        if (TextUtils.isEmpty(link)) {
            mVenueGuideButton.setVisibility(GONE);
        } else {
            mVenueGuideButton.setVisibility(VISIBLE);
            mVenueGuideButton.setOnClickListener(view -> {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                // The link reaches WebViewActivity as the arg_url extra.
                intent.putExtra("arg_url", link);
                getContext().startActivity(intent);
            });
        }
        // Each call asks for the map again. onMapReady reads mShow when it runs, so it draws the
        // show set most recently.
        mMapView.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // The map is cleared before the location check, so the previous venue's marker is removed
        // even when the new address has no coordinates; the map is then left blank.
        map.clear();
        LatLng location = AddressKt.getLatLng(mShow.getVenueAddress());
        if (location == null) {
            return;
        }
        map.getUiSettings().setMapToolbarEnabled(false);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 15));
        map.addMarker(new MarkerOptions().position(location).title(mShow.getVenueName()));
    }
}
