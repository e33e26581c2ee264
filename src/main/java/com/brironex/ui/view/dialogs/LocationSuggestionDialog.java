/*
 * Asks whether to switch from the app's current location to the user's location. It shows the user
 * location's image and name, labels one button with that name and the other with the app
 * location's name, and on either click closes, switching locations first only for the switch
 * button.
 */
package com.brironex.ui.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brironex.BriroNex.R;
import com.brironex.BriroNex.manager.locations.LocationsManager;
import com.brironex.data.contentful.Location;
import com.brironex.ui.view.WebImageView;

public class LocationSuggestionDialog extends Dialog implements View.OnClickListener {
    private Location mUserLocation;
    private WebImageView mImage;
    private TextView mLocationName;
    private TextView mSwitchButton;
    private TextView mStayButton;

    public LocationSuggestionDialog(Context context, Location userLocation, Location appLocation) {
        super(context);
        mUserLocation = userLocation;

        // The no-title feature is requested before setContentView because Android requires window
        // features to be set before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);

        setContentView(R.layout.dialog_location_suggestion);

        mImage = (WebImageView) findViewById(R.id.image);
        mLocationName = (TextView) findViewById(R.id.location_name);
        mSwitchButton = (TextView) findViewById(R.id.switch_location_button);
        mStayButton = (TextView) findViewById(R.id.stay_location_button);

        mImage.setImageURI(Uri.parse(mUserLocation.getTileImageUrl()));
        mLocationName.setText(mUserLocation.getName());
        mSwitchButton.setText(context.getString(R.string.location_suggestion_view_location, mUserLocation.getName()));
        // appLocation is used only for this label and is not stored.
        mStayButton.setText(context.getString(R.string.location_suggestion_stay_in_location, appLocation.getName()));

        mSwitchButton.setOnClickListener(this);
        mStayButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view == mSwitchButton){
            // The location change runs before dismiss; the stay button skips it and only
            // dismisses.
            LocationsManager.getInstance().changeLocation(mUserLocation);
        }
        this.dismiss();
    }
}
