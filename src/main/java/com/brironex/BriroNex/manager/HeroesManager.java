package com.brironex.BriroNex.manager;

import com.brironex.BriroNex.manager.locations.LocationsManager;
import com.brironex.data.contentful.Location;
import com.brironex.data.hero.HeroBase;
import com.brironex.server.ServerCallBase;
import com.brironex.server.ServerResponse;
import com.brironex.server.api.call.ApiGetHeroes;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiHeroesParser;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * Keeps the heroes (show tiles) of one location and reports their loading to HeroesListeners.
 */
public class HeroesManager extends ObservableBase<HeroesManager.HeroesListener> {
    private static HeroesManager sInstance;

    private ApiGetHeroes mApiGetHeroes;
    private ArrayList<HeroBase> mHeroes = new ArrayList<>();
    private int mHeroesLocationId = -1;
    private String mProductListId;

    public static void initialize() {
        if (sInstance == null) {
            sInstance = new HeroesManager();
        }
    }

    public static HeroesManager getInstance() {
        return sInstance;
    }

    /**
     * Loads the heroes of location, picked by the home page's product list when it names one.
     */
    public void getHeroes(Location location, String productListId) {
        mProductListId = productListId;
        loadHeroes(location.getId());
    }

    /**
     * Does nothing while the current location's heroes are loaded or loading.
     */
    public void loadHeroesIfNeeded() {
        int locationId = LocationsManager.getInstance().getCurrentLocation().getId();
        if (isHeroesLoadedForLocation() || (isLoadingHeroes() && mApiGetHeroes.getLocationId() == locationId)) {
            return;
        }
        loadHeroes(locationId);
    }

    private void loadHeroes(int locationId) {
        if (isLoadingHeroes()) {
            mApiGetHeroes.cancel();
        }
        mApiGetHeroes = new ApiGetHeroes(mGetHeroesCallback, locationId, UserManager.getInstance().getCustomer());
        if (mProductListId != null) {
            mApiGetHeroes.addParam("productListId", mProductListId);
        }
        notifyAll(listener -> listener.onStartLoadLocationHeroes(locationId));
        mApiGetHeroes.send();
    }

    public boolean isLoadingHeroes() {
        return mApiGetHeroes != null && mApiGetHeroes.isInProgress();
    }

    public boolean isHeroesLoadedForLocation() {
        return mHeroesLocationId != -1 && mHeroesLocationId == LocationsManager.getInstance().getCurrentLocation().getId();
    }

    /**
     * The heroes of the last location loaded; empty before any load.
     */
    public ArrayList<HeroBase> getLocationHeroes() {
        return mHeroes;
    }

    /**
     * Heroes are only served per location (ApiGetHeroes has no request by id), so none are loaded
     * and onIdsHeroesLoaded is not called; such bookmarks stay without a hero.
     */
    public void loadHeroesForIds(ApiGetHeroes.HeroType type, ArrayList<Integer> ids) {
        Timber.d("No hero request by id: %s %s", type, ids);
    }

    private final ApiCallback<ApiHeroesParser> mGetHeroesCallback = new ApiCallback<ApiHeroesParser>() {
        @Override
        public void onSuccess(ServerCallBase call, ApiHeroesParser parser) {
            int locationId = ((ApiGetHeroes) call).getLocationId();
            mHeroes = parser.getHeroes();
            mHeroesLocationId = locationId;
            Timber.d("%d heroes loaded for location %d", mHeroes.size(), locationId);
            HeroesManager.this.notifyAll(listener -> listener.onLocationHeroesLoaded(locationId, mHeroes));
        }

        @Override
        public void onFail(ServerCallBase call, ServerResponse response) {
            int locationId = ((ApiGetHeroes) call).getLocationId();
            HeroesManager.this.notifyAll(listener -> listener.onLocationHeroesFailed(locationId, response));
        }
    };

    public interface HeroesListener {
        void onStartLoadLocationHeroes(int locationId);

        void onLocationHeroesLoaded(int locationId, ArrayList<HeroBase> heroes);

        void onLocationHeroesFailed(int locationId, ServerResponse response);

        void onIdsHeroesLoaded(ApiGetHeroes.HeroType type, ArrayList<Integer> ids, ArrayList<HeroBase> heroes);
    }
}
