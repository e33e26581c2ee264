/*
 * Shows a pager of onboarding slides, and on first launch appends a location slide and hides Skip.
 * Slide buttons report back through onClickedButton. The two location actions register
 * mLocationsListener, then either run the device-location flow (permission check,
 * location-services check, refresh) or open LocationSwitcherActivity. A location change reported
 * by LocationsManager ends the screen with RESULT_OK. A failed or unmatched device location falls
 * back to the switcher, whose chosen id is passed to LocationsManager.changeLocation.
 * mIsLocationSwitcherOpen keeps the switcher from being opened twice before it returns.
 */
package com.brironex.BriroNex.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brironex.BriroNex.R;
import com.brironex.BriroNex.constants.AnalyticsFields;
import com.brironex.BriroNex.constants.AnalyticsFields.Source;
import com.brironex.BriroNex.factories.OnboardingSlideFactory;
import com.brironex.BriroNex.fragment.OnboardingSlideFragment;
import com.brironex.BriroNex.helpers.DeviceLocationHelper;
import com.brironex.BriroNex.manager.locations.LocationsManager;
import com.brironex.BriroNex.manager.locations.SimpleLocationsListener;
import com.brironex.data.contentful.Location;
import com.brironex.data.OnboardingSlide;
import com.brironex.ui.view.ViewPagerIndicator;

import java.util.ArrayList;

public class OnboardingSlidesActivity extends ActivityBase implements
        ViewPager.OnPageChangeListener,
        View.OnClickListener,
        OnboardingSlideFragment.Listener{

    /**
     * Read from the intent in onCreate before initSlides uses it. It also controls the Skip button
     * and the exit animation.
     */
    private boolean mIsFirstLaunch = false;
    /**
     * Request code for LocationSwitcherActivity, matched in onActivityResult.
     */
    private static final int ACTION_CHANGE_LOCATION = 150;
    // Request code of the location permission request made by DeviceLocationHelper
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 160;

    /**
     * The adapter is given this same list, so onPageSelected and the pager index the same slides.
     */
    private ArrayList<OnboardingSlide> mOnboardingSlides = new ArrayList<>();

    private ViewPagerIndicator mPagerIndicator;
    private ViewPager mSlidesPager;
    private OnboardingSlideAdapter mSlideAdapter;
    private TextView mSkipButton;
    private TextView mNextButton;
    /**
     * Set when the switcher is started and cleared when its result arrives, whatever that result
     * is.
     */
    private boolean mIsLocationSwitcherOpen = false;

    /**
     * Added only when a location button is pressed, and removed in onDestroy.
     */
    LocationsManager.LocationsListener mLocationsListener = new SimpleLocationsListener() {
        @Override
        public void onLocationChanged(Location oldLocation, Location currentLocation) {
            onLocationReady();
        }

        @Override
        public void onDeviceLocationUpdateSuccess(android.location.Location location) {
            // If the device position cannot be mapped to a location, the switcher opens in its
            // could-not-find state.
            if (!LocationsManager.getInstance().selectCurrentLocationByDeviceLocation(location)) {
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
        setContentView(R.layout.activity_onboarding_slides);

        mPagerIndicator = findViewById(R.id.pager_indicator);
        mSlidesPager = findViewById(R.id.on_boarding_slides_pager);
        mSkipButton = findViewById(R.id.tv_skip);
        mNextButton = findViewById(R.id.tv_next);
        mSkipButton.setOnClickListener(this);
        mNextButton.setOnClickListener(this);
        if (getIntent()!=null) {
            mIsFirstLaunch = getIntent().getBooleanExtra("onboarding_first_launch", false);
        }
        initSlides();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocationsManager.getInstance().removeListener(mLocationsListener);
    }

    private void initSlides() {
        mOnboardingSlides.add(OnboardingSlideFactory.createInstance(OnboardingSlide.Type.TICKETS));
        mOnboardingSlides.add(OnboardingSlideFactory.createInstance(OnboardingSlide.Type.CALENDAR));
        mOnboardingSlides.add(OnboardingSlideFactory.createInstance(OnboardingSlide.Type.RUSH_LOTTERY));

        // The final slide depends on whether fine location permission is already granted.
        if (mIsFirstLaunch) {

            boolean checked = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED;

            if (checked) {
                mOnboardingSlides.add(OnboardingSlideFactory.createInstance(OnboardingSlide.Type.LOCATION_ALREADY_GRANTED));
            } else {
                mOnboardingSlides.add(OnboardingSlideFactory.createInstance(OnboardingSlide.Type.LOCATION));
            }
            // Skip stays hidden on first launch; onPageSelected keeps it hidden on every page.
            mSkipButton.setVisibility(View.INVISIBLE);
        }

        mSlideAdapter = new OnboardingSlideAdapter(mOnboardingSlides, getSupportFragmentManager());
        mSlidesPager.setOffscreenPageLimit(1);
        mSlidesPager.setAdapter(mSlideAdapter);
        mSlidesPager.addOnPageChangeListener(this);
        // The pager does not report its initial page through onPageSelected, so the call is posted
        // to set the buttons for slide 0.
        mSlidesPager.post(new Runnable() {
            @Override
            public void run() {
                onPageSelected(0);
            }
        });

        mPagerIndicator.setCount(mOnboardingSlides.size());
        mPagerIndicator.setSelectedPage(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_skip:
                finish();
                break;
            case R.id.tv_next:
                goToNextSlide();
                break;
        }
    }

    private void goToNextSlide() {
        if (mSlidesPager != null && mSlidesPager.getAdapter() != null) {
            // Advances with animation, or finishes on the last slide. With 3 slides, Next on index
            // 2 finishes. On first launch the last slide is a location slide, where Next is
            // hidden.
            if (mSlidesPager.getCurrentItem() + 1 < mSlidesPager.getAdapter().getCount()) {
                mSlidesPager.setCurrentItem(mSlidesPager.getCurrentItem() + 1, true);
            } else {
                finish();
            }

        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Passes the current page, the next page and 1 - positionOffset to the indicator. For
        // example, an offset of 0.25 passes 0.75.
        mPagerIndicator.setSelectedPages(position, position + 1, 1 - positionOffset);
    }

    @Override
    public void onPageSelected(int position) {

        if (mSlidesPager.getAdapter() == null) {
            return;
        }
        OnboardingSlide selectedSlide = mOnboardingSlides.get(position);
        // On either location slide the Next button is hidden, leaving the slide's own buttons to
        // continue.
        boolean isEndOfJourney = selectedSlide.getType() == OnboardingSlide.Type.LOCATION
            || selectedSlide.getType() == OnboardingSlide.Type.LOCATION_ALREADY_GRANTED;
        mNextButton.setVisibility(isEndOfJourney ? View.INVISIBLE : View.VISIBLE);

        // The last slide shows the done label and hides Skip. Other slides show the next label,
        // with Skip visible except on first launch.
        if (position + 1 == mSlidesPager.getAdapter().getCount()) {
            mNextButton.setText(R.string.onboarding_done_button);
            mSkipButton.setVisibility(View.INVISIBLE);
        } else {
            mNextButton.setText(R.string.onboarding_next_button);
            mSkipButton.setVisibility(mIsFirstLaunch ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClickedButton(OnboardingSlide.ButtonAction action) {
        // Only the two location actions are handled. The listener is registered before the flow
        // starts, so its outcome callbacks reach this activity.
        switch (action) {
            case SELECT_LOCATION_MANUALLY:
                LocationsManager.getInstance().addListener(mLocationsListener);
                openLocationSwitcher(false);
                break;
            case ENABLE_LOCATION:
                LocationsManager.getInstance().addListener(mLocationsListener);
                tryToGetLocation();
                break;
            default:
                break;
        }
    }

    private void tryToGetLocation() {
        int checkSelfPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        // If permission is denied, the request dialog is shown and the answer arrives in
        // onRequestPermissionsResult. If it is granted but location services are off, the turn-on
        // dialog is shown instead.
        switch (checkSelfPermission) {
            case PackageManager.PERMISSION_DENIED:
                DeviceLocationHelper.showRequestPermissionDialog(this);
                return;
            case PackageManager.PERMISSION_GRANTED:
                if (DeviceLocationHelper.isLocationEnabled(this)) {
                    getLocation();
                } else {
                    showTurnOnLocationDialog();
                }
                break;
        }
    }

    private void getLocation() {
        // The progress indicator stays up until onLocationReady or openLocationSwitcher hides it.
        showProgress();
        LocationsManager.getInstance().refreshDeviceLocation();
    }

    private void onLocationReady() {
        hideProgress();
        // RESULT_OK tells the caller a location is now set.
        setResult(RESULT_OK);
        finish();
    }

    private void openLocationSwitcher(boolean couldNotFindLocation) {
        if (mIsLocationSwitcherOpen) {
            return;
        }

        mIsLocationSwitcherOpen = true;
        hideProgress();
        Intent intent = new Intent(OnboardingSlidesActivity.this, LocationSwitcherActivity.class);
        if (couldNotFindLocation) {
            intent.putExtra("state",
                    LocationSwitcherActivity.State.COULD_NOT_FIND_LOCATION);
        }
        intent.putExtra("source", AnalyticsFields.Source.ONBOARDING);
        startActivityForResult(intent, ACTION_CHANGE_LOCATION);
    }

    private void showTurnOnLocationDialog() {
        DeviceLocationHelper.showTurnOnLocationDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openLocationSwitcher(false);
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

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case LOCATION_PERMISSION_REQUEST_CODE:
                // An empty result array, as when the request is cancelled, is treated like a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getLocation();
                } else {
                    showNoPermissionsDialog();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ACTION_CHANGE_LOCATION) {
            mIsLocationSwitcherOpen = false;
            if (resultCode == RESULT_OK) {
                // A missing extra yields -1, which is passed to changeLocation unchanged.
                int locationId = data.getIntExtra("chosen_location", -1);
                LocationsManager.getInstance().changeLocation(locationId);
            }
        }
    }

    /**
     * Builds one OnboardingSlideFragment per slide. It records live fragments by position, adding
     * them when instantiated and removing them when destroyed.
     */
    public class OnboardingSlideAdapter extends FragmentStatePagerAdapter {
        private SparseArray<Fragment> mRegisteredFragments = new SparseArray<>();
        private ArrayList<OnboardingSlide> mSlides = new ArrayList<>();

        OnboardingSlideAdapter(ArrayList<OnboardingSlide> objects, FragmentManager fm) {
            super(fm);
            mSlides = objects;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a new fragment that reports its button clicks to this activity.
            return OnboardingSlideFragment.newInstance(mSlides.get(position), OnboardingSlidesActivity.this);
        }

        @Override
        public int getCount() {
            return mSlides.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mRegisteredFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            mRegisteredFragments.remove(position);
            super.destroyItem(container, position, object);
        }
    }

    @Override
    protected int getExitAnimationResId() {
        // On first launch there is no exit animation (0); otherwise the screen slides out to the
        // bottom.
        return mIsFirstLaunch ? 0 : R.anim.slide_out_bottom;
    }

    @Override
    protected int getEnterAnimationResId() {
        return R.anim.slide_in_bottom;
    }
}
