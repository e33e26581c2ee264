/*
 * Tracks which show ids have a rush grant for the signed-in customer. refreshGrants loads the set,
 * unlockTTShowRush adds to it on success, and weak-referenced RushListeners are told about loads,
 * unlocks and rush changes. Polling runs on the main looper: resumePolling schedules mPoll every
 * 30 seconds, and each run asks ShowsManager to update the rush showtimes of the polled shows.
 * ShowsManager's onShowRushUpdate then leads to a RushState built from the show and TimeManager's
 * server time. Every login result triggers a grant refresh, and a refresh while logged out empties
 * the grants.
 */
package com.brironex.BriroNex.manager;

import android.os.Handler;
import android.os.Looper;

import com.brironex.BriroNex.manager.simplelisteners.SimpleShowsListener;
import com.brironex.BriroNex.manager.simplelisteners.SimpleUserListener;
import com.brironex.BriroNex.utils.RushState;
import com.brironex.data.Show;
import com.brironex.data.social.SocialPlatform;
import com.brironex.server.ServerCallBase;
import com.brironex.server.ServerResponse;
import com.brironex.server.api.call.ApiGetRushGrants;
import com.brironex.server.api.call.ApiPostRushGrant;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiRushGrantParser;
import com.brironex.server.api.response.parser.ApiRushGrantsParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Singleton for rush: which shows the customer has unlocked (rush grants), unlocking a show, and
 * polling the rush showtimes of the shows on screen while the app is in front.
 */
public class RushManager extends ObservableBase<RushManager.RushListener> {
    /**
     * 30 000 ms, so a polled show is refreshed about twice a minute while polling is on.
     */
    private static final long POLL_INTERVAL_MILLIS = 30000;
    private static RushManager sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Replaced as a whole on each successful grants load and on a logged-out refresh, not cleared
     * in place.
     */
    private Set<Integer> mUnlockedShowIds = new HashSet<>();
    /** A show added twice stays polled until removed twice. */
    private final List<Integer> mShowsToPoll = new ArrayList<>();
    /**
     * Guards resumePolling, so repeated calls do not start a second chain of polls.
     */
    private boolean mIsPolling = false;
    private ApiGetRushGrants mApiGetRushGrants;

    /** UserManager and ShowsManager must be initialized first. */
    public static void initialize() {
        if (sInstance == null) {
            sInstance = new RushManager();
        }
    }

    public static RushManager getInstance() {
        return sInstance;
    }

    private RushManager() {
        UserManager.getInstance().addListener(mUserListener);
        ShowsManager.getInstance().addListener(mShowsListener);
        // Grants are requested at start-up; for a logged-out user this only sets an empty set.
        refreshGrants();
    }

    public boolean isRushUnlocked(int showId) {
        return mUnlockedShowIds.contains(showId);
    }

    public boolean isRefreshingGrants() {
        return mApiGetRushGrants != null && mApiGetRushGrants.isInProgress();
    }

    /** Null when the show is not loaded or has no rush. */
    public RushState getRushStateForShow(int showId) {
        Show show = ShowsManager.getInstance().getShow(showId, false);
        if (show == null || show.getRushSettings() == null) return null;
        // Uses the server-corrected clock from TimeManager, so the state does not rely on the
        // device clock.
        return new RushState(show, TimeManager.getInstance().getRealTime());
    }

    /** Logged out there are no grants. */
    public void refreshGrants() {
        if (!UserManager.getInstance().isLoggedIn()) {
            // A fresh empty set, so grants from an earlier session do not carry over.
            mUnlockedShowIds = new HashSet<>();
            return;
        }
        // A refresh asked for while one runs is dropped; the running one reports to the listeners.
        if (isRefreshingGrants()) return;
        mApiGetRushGrants = new ApiGetRushGrants(mGetGrantsCallback);
        mApiGetRushGrants.send();
    }

    /** Unlocks rush for the show, after the customer shared it on the platform (may be null). */
    public void unlockTTShowRush(int showId, SocialPlatform platform) {
        // The show id travels in the call object and both callbacks read it back from there, so
        // several unlocks can run at once.
        new ApiPostRushGrant(mPostGrantCallback, showId, platform).send();
    }

    public void addShowToPoll(int showId) {
        mShowsToPoll.add(showId);
        // Updates the show right away instead of waiting for the next poll.
        ShowsManager.getInstance().updateRushShowtimes(showId);
    }

    public void removeShowToPoll(int showId) {
        // Integer.valueOf selects remove(Object), which removes one occurrence; remove(int) would
        // treat the id as an index.
        mShowsToPoll.remove(Integer.valueOf(showId));
    }

    public void resumePolling() {
        if (mIsPolling) return;
        mIsPolling = true;
        // The first poll comes one interval later, not at once.
        mHandler.postDelayed(mPoll, POLL_INTERVAL_MILLIS);
    }

    public void stopPolling() {
        mIsPolling = false;
        // Drops any pending poll, so a stop followed by resumePolling leaves a single chain.
        mHandler.removeCallbacks(mPoll);
    }

    private void dispatch(Consumer<RushListener> action) {
        notifyAll(action);
    }

    private final Runnable mPoll = new Runnable() {
        @Override
        public void run() {
            // Iterates a set copy, so a show added twice is updated once per poll, and list
            // changes made during the updates do not disturb the loop.
            for (Integer showId : new HashSet<>(mShowsToPoll)) {
                ShowsManager.getInstance().updateRushShowtimes(showId);
            }
            // Reschedules itself; only stopPolling ends the chain.
            mHandler.postDelayed(this, POLL_INTERVAL_MILLIS);
        }
    };

    private final ApiCallback<ApiRushGrantsParser> mGetGrantsCallback = new ApiCallback<ApiRushGrantsParser>() {
        @Override
        public void onSuccess(ServerCallBase call, ApiRushGrantsParser parser) {
            mUnlockedShowIds = parser.getUnlockedShows();
            dispatch(l -> l.onRushGrantsLoad(true));
        }

        @Override
        public void onFail(ServerCallBase call, ServerResponse response) {
            dispatch(l -> l.onRushGrantsLoad(false));
        }
    };

    private final ApiCallback<ApiRushGrantParser> mPostGrantCallback = new ApiCallback<ApiRushGrantParser>() {
        @Override
        public void onSuccess(ServerCallBase call, ApiRushGrantParser parser) {
            // The cast holds because this callback is passed only to ApiPostRushGrant.
            int showId = ((ApiPostRushGrant) call).getShowId();
            mUnlockedShowIds.add(showId);
            dispatch(l -> l.onShowUnlockSuccess(showId));
        }

        @Override
        public void onFail(ServerCallBase call, ServerResponse response) {
            int showId = ((ApiPostRushGrant) call).getShowId();
            dispatch(l -> l.onShowUnlockFail(showId));
        }
    };

    private final UserManager.UserListener mUserListener = new SimpleUserListener() {
        @Override
        public void onUserLogin(boolean success) {
            // Runs for failed logins too; refreshGrants then empties the set when no user is
            // logged in.
            refreshGrants();
        }
    };

    private final ShowsManager.ShowsListener mShowsListener = new SimpleShowsListener() {
        @Override
        public void onShowRushUpdate(int showId) {
            RushState state = getRushStateForShow(showId);
            // Shows that are not loaded or have no rush settings send no update.
            if (state != null) dispatch(l -> l.onShowRushStateUpdated(showId, state));
        }
    };

    //---------- listeners ----------//
    public interface RushListener {
        void onRushGrantsLoad(boolean success);

        void onShowUnlockSuccess(int showId);
        void onShowUnlockFail(int showId);

        void onShowRushStateUpdated(int showId, RushState state);
    }
}
