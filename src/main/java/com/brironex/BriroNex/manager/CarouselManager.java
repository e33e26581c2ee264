/*
 * Singleton that fetches featured carousel slides for the current location and pushes them to
 * registered listeners. It watches LocationsManager, and on each location change it clears the
 * cached slides, broadcasts the empty list, and starts a new fetch. mSlidesLoadedForLocation turns
 * true only when a fetch succeeds, and at most one request is kept at a time.
 */
package com.brironex.BriroNex.manager;

import com.brironex.BriroNex.manager.locations.LocationsManager;
import com.brironex.BriroNex.manager.locations.SimpleLocationsListener;
import com.brironex.data.FeaturedCarouselSlide;
import com.brironex.data.contentful.Location;
import com.brironex.server.ServerCallBase;
import com.brironex.server.ServerResponse;
import com.brironex.server.api.call.ApiGetCarouselSlides;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiCarouselSlidesParser;

import java.util.ArrayList;

public class CarouselManager extends ObservableBase<CarouselManager.CarouselListener> {
    public interface CarouselListener {
        void onCarouselSlidesLoaded(ArrayList<FeaturedCarouselSlide> carouselSlides);
    }
    private static CarouselManager sInstance;
    public static void initialize() {
        if (sInstance == null) {
            sInstance = new CarouselManager();
        }
    }

    ApiGetCarouselSlides mApiGetSlides;
    ArrayList<FeaturedCarouselSlide> mSlides = new ArrayList<>();
    private boolean mSlidesLoadedForLocation = false;

    /**
     * LocationsManager must already be initialized, because the constructor registers with its
     * instance.
     */
    private CarouselManager() {
        LocationsManager.getInstance().addListener(mLocationsListener);
    }

    /**
     * Skips the work when slides already loaded for this location, when the location id is -1, or
     * when a request for the same location is still in progress. A request for another location is
     * cancelled and replaced, and a finished or failed request for the same location is sent
     * again.
     */
    public void loadSlidesIfNeeded() {
        if (mSlidesLoadedForLocation) {
            return;
        }

        Location currentLocation = LocationsManager.getInstance().getCurrentLocation();
        int locationId = currentLocation.getId();

        if (locationId == -1) {
            return;
        }

        if (mApiGetSlides != null) {
            if (mApiGetSlides.getLocationId() != locationId) {
                mApiGetSlides.cancel();
            } else if (mApiGetSlides.getState() == ServerCallBase.State.IN_PROGRESS) {
                return;
            }
        }

        mApiGetSlides = new ApiGetCarouselSlides(mApiCarouselCallback, locationId);
        mApiGetSlides.send();
    }

    /**
     * Example: while a request for location 5 is running, a change to location 7 empties mSlides,
     * notifies listeners, then cancels the request for 5 and sends one for 7.
     */
    LocationsManager.LocationsListener mLocationsListener = new SimpleLocationsListener() {
        @Override
        public void onLocationChanged(Location oldLocation, Location newLocation) {
            mSlidesLoadedForLocation = false;
            mSlides = new ArrayList<>();
            notifyCarouselSlidesLoaded(mSlides);

            loadSlidesIfNeeded();
        }
    };

    ApiCallback<ApiCarouselSlidesParser> mApiCarouselCallback = new ApiCallback<ApiCarouselSlidesParser>() {
        @Override
        public void onSuccess(ServerCallBase request, ApiCarouselSlidesParser response) {
            // Only a success marks the location as loaded, so a later loadSlidesIfNeeded call
            // after a failure retries.
            mSlidesLoadedForLocation = true;
            mSlides = response.getCarouselSlides();
            notifyCarouselSlidesLoaded(mSlides);
        }

        @Override
        public void onFail(ServerCallBase request, ServerResponse response) {

        }
    };

    /**
     * Listener entries whose get() returns null are skipped rather than called.
     */
    private void notifyCarouselSlidesLoaded(ArrayList<FeaturedCarouselSlide> carouselSlides) {
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            CarouselListener listener = mListeners.get(i).get();
            if (listener != null) {
                listener.onCarouselSlidesLoaded(carouselSlides);
            }
        }
    }
}
