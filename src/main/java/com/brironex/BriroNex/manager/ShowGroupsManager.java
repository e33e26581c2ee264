package com.brironex.BriroNex.manager;

import com.brironex.BriroNex.manager.simplelisteners.SimpleHeroesListener;
import com.brironex.data.ShowGroup;
import com.brironex.data.hero.HeroBase;
import com.brironex.data.hero.ShowGroupHero;
import com.brironex.server.ServerResponse;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds show groups among the current location's heroes. A group asked for before the heroes are
 * there is reported to ShowGroupsListeners once they load.
 */
public class ShowGroupsManager extends ObservableBase<ShowGroupsManager.ShowGroupsListener> {
    private static ShowGroupsManager sInstance;
    private final List<Integer> mRequestedIds = new ArrayList<>();

    /**
     * HeroesManager must be initialized first, because the constructor registers with it.
     */
    public static void initialize() {
        if (sInstance == null) {
            sInstance = new ShowGroupsManager();
        }
    }

    public static ShowGroupsManager getInstance() {
        return sInstance;
    }

    private ShowGroupsManager() {
        HeroesManager.getInstance().addListener(mHeroesListener);
    }

    /**
     * Returns null when the group is not among the loaded heroes. With load set, the heroes are
     * loaded if needed and the group is reported later; when they are already loaded without it,
     * the failure is reported at once.
     */
    public ShowGroup getShowGroup(int showGroupId, boolean load) {
        ShowGroup showGroup = findShowGroup(showGroupId);
        if (showGroup != null || !load) {
            return showGroup;
        }
        if (HeroesManager.getInstance().isHeroesLoadedForLocation()) {
            notifyAll(listener -> listener.onShowGroupLoadFailed(showGroupId, new ServerResponse(HttpURLConnection.HTTP_NOT_FOUND)));
            return null;
        }
        if (!mRequestedIds.contains(showGroupId)) {
            mRequestedIds.add(showGroupId);
        }
        HeroesManager.getInstance().loadHeroesIfNeeded();
        return null;
    }

    private ShowGroup findShowGroup(int showGroupId) {
        for (HeroBase hero : HeroesManager.getInstance().getLocationHeroes()) {
            if (hero instanceof ShowGroupHero && ((ShowGroupHero) hero).getShowGroup().getId() == showGroupId) {
                return ((ShowGroupHero) hero).getShowGroup();
            }
        }
        return null;
    }

    private final HeroesManager.HeroesListener mHeroesListener = new SimpleHeroesListener() {
        @Override
        public void onLocationHeroesLoaded(int locationId, ArrayList<HeroBase> heroes) {
            List<Integer> ids = new ArrayList<>(mRequestedIds);
            mRequestedIds.clear();
            for (int id : ids) {
                ShowGroup showGroup = findShowGroup(id);
                if (showGroup != null) {
                    ShowGroupsManager.this.notifyAll(listener -> listener.onShowGroupLoaded(showGroup));
                } else {
                    ShowGroupsManager.this.notifyAll(listener -> listener.onShowGroupLoadFailed(id, new ServerResponse(HttpURLConnection.HTTP_NOT_FOUND)));
                }
            }
        }

        @Override
        public void onLocationHeroesFailed(int locationId, ServerResponse response) {
            List<Integer> ids = new ArrayList<>(mRequestedIds);
            mRequestedIds.clear();
            for (int id : ids) {
                ShowGroupsManager.this.notifyAll(listener -> listener.onShowGroupLoadFailed(id, response));
            }
        }
    };

    public interface ShowGroupsListener {
        default void onShowGroupLoaded(ShowGroup showGroup) {}

        void onShowGroupLoadFailed(int requestID, ServerResponse serverResp);
    }
}
