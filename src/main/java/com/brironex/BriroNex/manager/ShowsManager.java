/*
 * Caches shows by id and keeps listeners informed as full show data, rush showtimes and the
 * customer's ratings arrive from the server. getShow treats a cached show as fresh for five
 * minutes after its full load; with forceLoad set, a stale or missing show starts a load and the
 * caller waits for onShowLoaded or onShowLoadFailed. Show loads and rush updates each keep one
 * call in flight per show id, tracked in maps that the callbacks clear. Solved lottery challenges
 * are kept as a string set of show ids mirrored to PreferencesManager, which must be initialized
 * first.
 */
package com.brironex.BriroNex.manager;

import android.os.AsyncTask;
import android.util.SparseArray;

import com.brironex.data.CustomerShowReview;
import com.brironex.data.DateNoTime;
import com.brironex.data.DayShowtimes;
import com.brironex.data.Show;
import com.brironex.data.Showtime;
import com.brironex.data.contentful.ContentfulProduct;
import com.brironex.server.ServerCallBase;
import com.brironex.server.ServerResponse;
import com.brironex.server.api.call.ApiCallBase;
import com.brironex.server.api.call.ApiGetCustomerShowReviews;
import com.brironex.server.api.call.ApiPutCustomerShowReview;
import com.brironex.server.api.call.ApiGetShow;
import com.brironex.server.api.call.ApiGetShowtimes;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiCustomerShowReviewParser;
import com.brironex.server.api.response.parser.ApiCustomerShowReviewsParser;
import com.brironex.server.api.response.parser.ApiShowParser;
import com.brironex.server.api.response.parser.ApiShowtimesParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ShowsManager extends ObservableBase<ShowsManager.ShowsListener> {
    private static ShowsManager sInstance;

    /**
     * Show cache keyed by show id; this class only adds or replaces entries and never removes
     * them.
     */
    private SparseArray<Show> mAllShows = new SparseArray<>();
    private SparseArray<ContentfulProduct> mAllProducts = new SparseArray<>();
    /**
     * Running rush showtime calls by show id, used to skip duplicate requests.
     */
    private SparseArray<ApiGetShowtimes> mUpdateRushCalls = new SparseArray<>();
    private Set<String> mShowIdsForSolvedLotteryChallenges;
    private HashMap<Integer, CustomerShowReview> mCustomerReviews = new HashMap<>();

    public static void initialize() {
        if (sInstance == null) {
            sInstance = new ShowsManager();
        }
    }
    public static ShowsManager getInstance() {
        return sInstance;
    }

    private ShowsManager() {
        mShowIdsForSolvedLotteryChallenges = PreferencesManager.getInstance().getStringSet(
            "solved_lottery_challenge_ids",
                new HashSet<String>());
    }

    /**
     * Replaces any cached show with the same id and then tells listeners it has loaded; a null
     * show is ignored.
     */
    public synchronized void addShow(Show show) {
        if (show == null) {
            return;
        }

        mAllShows.put(show.getId(), show);
        onShowLoaded(show);
    }
    public void onShowLoadFailed(int id, ServerResponse errorResponse) {
        notifyShowLoadFailed(id, errorResponse);
    }
    public Show getShow(int id, boolean forceLoad) {
        Show show;
        synchronized (this) {
            show = mAllShows.get(id);
            // Fresh means the full data came from the server less than 300000 ms ago. Example: for
            // a show loaded at time t, a call at t + 299999 returns it here, while a call at t +
            // 300000 falls through.
            if (show != null
                    && show.getFullShowLoadedFromServer()
                    && show.getFullShowLoadedAt() != null
                    && System.currentTimeMillis() - show.getFullShowLoadedAt() < 300000L) {

                return show;
            }

            // forceLoad true returns null even when a partial or stale copy is cached, and the
            // show later arrives through listeners; false returns the cached copy as is, or null.
            if (forceLoad) {
                loadShow(id);
                return null;
            } else {
                return show;
            }
        }
    }
    /**
     * Tracks the running ApiGetShow per show id so loadShow does not start a second request for
     * the same id.
     */
    private final Map<Integer, ApiCallBase> mApiGetIdsShows = new HashMap<>();
    private void loadShow(int id) {
        // Called only from getShow while it holds the manager's lock.
        boolean apiInProgress = mApiGetIdsShows.get(id) != null && mApiGetIdsShows.get(id).isInProgress();
        if (apiInProgress) {
            return;
        }
        ApiCallBase<ApiShowParser> apiGetShow = new ApiGetShow(mGetShowCallback, id);
        mApiGetIdsShows.put(id, apiGetShow);
        apiGetShow.send();
    }
    private void onShowLoaded(Show show) {
        if (show == null) {
            return;
        }
        notifyShowLoaded(show);
    }

    private final ApiCallback<ApiShowParser> mGetShowCallback = new ApiCallback<ApiShowParser>() {
        @Override
        public void onSuccess(ServerCallBase apiCall, ApiShowParser apiShowParser) {
            final ApiGetShow getShowCall = (ApiGetShow)apiCall;
            int id = getShowCall.getId();
            mApiGetIdsShows.remove(id);

            // An already cached show object is updated in place, so existing references see the
            // full data; the parsed show is used only when none is cached.
            Show show = mAllShows.get(id);
            if (show == null) {
                show = apiShowParser.getShow();
            }
            show.initFromFullShow(apiShowParser.getRawJSON());
            // addShow stores the show again and fires onShowLoaded.
            ShowsManager.getInstance().addShow(show);
        }
        @Override
        public void onFail(ServerCallBase apiCall, ServerResponse errorResponse) {
            final ApiGetShow getShowCall = (ApiGetShow)apiCall;
            int id = getShowCall.getId();
            // Clearing the entry lets a later getShow with forceLoad try the load again.
            mApiGetIdsShows.remove(id);

            ShowsManager.getInstance().onShowLoadFailed(id, errorResponse);
        }
    };

    public synchronized void updateRushShowtimes(int showId) {
        // Rush showtimes can be updated only for a show already in the cache; otherwise nothing is
        // sent.
        Show show = mAllShows.get(showId);
        if (show == null) {
            return;
        }

        ApiGetShowtimes updateRushCall = mUpdateRushCalls.get(showId);
        boolean apiInProgress = updateRushCall != null && updateRushCall.isInProgress();
        if (apiInProgress) {
            return;
        }

        // The request carries the show's time zone along with its id.
        updateRushCall = new ApiGetShowtimes(mUpdateRushCallback, showId, show.getTimeZone());
        mUpdateRushCalls.put(showId, updateRushCall);
        updateRushCall.send();
    }
    private ApiCallback<ApiShowtimesParser> mUpdateRushCallback = new ApiCallback<ApiShowtimesParser>() {
        @Override
        public void onSuccess(ServerCallBase apiCall, ApiShowtimesParser apiShowtimesParser) {
            final ApiGetShowtimes getShowtimesCall = (ApiGetShowtimes)apiCall;
            int showId = getShowtimesCall.getShowId();
            // The show is read from the cache as it stands when the reply arrives, without forcing
            // a load.
            Show show = getShow(showId, false);
            ArrayList<Showtime> rushShowtimes = apiShowtimesParser.getShowtimes();

            if (show != null && rushShowtimes != null) {
                // The showtime merge runs on AsyncTask's shared thread pool rather than inside
                // this callback.
                new UpdateShowRushTask(show, rushShowtimes).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            // The tracking entry is cleared right after the task starts, so a new request for this
            // show may begin while the merge still runs.
            mUpdateRushCalls.remove(showId);
        }
        @Override
        public void onFail(ServerCallBase apiCall, ServerResponse errorResponse) {
            final ApiGetShowtimes getShowtimesCall = (ApiGetShowtimes)apiCall;
            int showId = getShowtimesCall.getShowId();

            mUpdateRushCalls.remove(showId);
        }
    };

    private class UpdateShowRushTask extends AsyncTask<Void,Void,Show> {
        private Show mShow;
        private ArrayList<Showtime> mRushShowtimes;

        public UpdateShowRushTask(Show show, ArrayList<Showtime> rushShowtimes) {
            mShow = show;
            mRushShowtimes = rushShowtimes;
        }

        @Override
        protected Show doInBackground(Void... voids) {
            if (mShow == null || mRushShowtimes == null) {
                return null;
            }

            // Works on the map returned by getDateShowtimesCopy, replaces the rush tickets in it,
            // then sets the whole map back on the show.
            Map<DateNoTime,DayShowtimes> newDateShowtimes = mShow.getDateShowtimesCopy();
            Show.replaceRushTickets(newDateShowtimes, mRushShowtimes);
            mShow.setDateShowtimes(newDateShowtimes);

            return mShow;
        }
        @Override
        protected void onPostExecute(Show show) {
            if (show != null) {
                notifyShowRushUpdate(show.getId());
            }
        }
    }

    /** Adds the show to the "recently_viewed" ids that UserManager reads. */
    public void updateRecentlyViewedShow(Show show) {
        // Reads the stored set into a new HashSet, adds the id as a string, and writes the whole
        // set back; an id already present leaves the set unchanged.
        Set<String> ids = new HashSet<>(PreferencesManager.getInstance().getStringSet("recently_viewed", new HashSet<String>()));
        ids.add(String.valueOf(show.getId()));
        PreferencesManager.getInstance().putStringSet("recently_viewed", ids);
    }

    /**
     * Ids are kept as strings because the set is stored as a SharedPreferences string set; the
     * whole set is written back after each change.
     */
    public void markLotteryChallengeForShowId(int showId, boolean solved) {
        if (solved) {
            // mark challenge as solved
            mShowIdsForSolvedLotteryChallenges.add(String.valueOf(showId));
        } else {
            // clear the solved mark
            mShowIdsForSolvedLotteryChallenges.remove(String.valueOf(showId));
        }

        PreferencesManager.getInstance().putStringSet(
            "solved_lottery_challenge_ids",
            mShowIdsForSolvedLotteryChallenges
        );
    }

    /**
     * Returns true for any show id not marked solved, including ids never seen before.
     */
    public boolean shouldShowLotteryChallengeForShowId(int showId) {
        return !(mShowIdsForSolvedLotteryChallenges.contains(String.valueOf(showId)));
    }

    /**
     * The signed-in customer's ratings, keyed by show id. Results reach onCustomerReviewsLoaded.
     */
    public void loadCustomerReviews() {
        new ApiGetCustomerShowReviews(mGetCustomerReviewsCallback).send();
    }

    /**
     * Null when no review for that show is held, which includes any time before the reviews have
     * loaded.
     */
    public synchronized CustomerShowReview getCustomerReview(int showId) {
        return mCustomerReviews.get(showId);
    }

    /**
     * The stored rating changes only once the server has accepted the new one.
     */
    public void updateReviewForShow(int showId, int rating) {
        new ApiPutCustomerShowReview(mPutCustomerReviewCallback, showId, rating).send();
    }

    private final ApiCallback<ApiCustomerShowReviewsParser> mGetCustomerReviewsCallback = new ApiCallback<ApiCustomerShowReviewsParser>() {
        @Override
        public void onSuccess(ServerCallBase apiCall, ApiCustomerShowReviewsParser parser) {
            // The server's map replaces the held one as a whole rather than being merged into it.
            synchronized (ShowsManager.this) {
                mCustomerReviews = parser.getReviews();
            }
            for (int i = mListeners.size() - 1; i >= 0; i--) {
                ShowsListener listener = mListeners.get(i).get();
                if (listener != null) {
                    listener.onCustomerReviewsLoaded(mCustomerReviews);
                }
            }
        }
        // A failed load sends no event and keeps the previous map.
        @Override
        public void onFail(ServerCallBase apiCall, ServerResponse errorResponse) {
        }
    };

    private final ApiCallback<ApiCustomerShowReviewParser> mPutCustomerReviewCallback = new ApiCallback<ApiCustomerShowReviewParser>() {
        @Override
        public void onSuccess(ServerCallBase apiCall, ApiCustomerShowReviewParser parser) {
            CustomerShowReview review = parser.getReview();
            synchronized (ShowsManager.this) {
                // The accepted review is stored under its own show id, replacing any earlier
                // review for that show.
                mCustomerReviews.put(review.getShowId(), review);
            }
            for (int i = mListeners.size() - 1; i >= 0; i--) {
                ShowsListener listener = mListeners.get(i).get();
                if (listener != null) {
                    listener.onCustomerReviewPosted(review);
                }
            }
        }
        // The failure event carries no show id, so listeners cannot tell which rating failed.
        @Override
        public void onFail(ServerCallBase apiCall, ServerResponse errorResponse) {
            for (int i = mListeners.size() - 1; i >= 0; i--) {
                ShowsListener listener = mListeners.get(i).get();
                if (listener != null) {
                    listener.onCustomerReviewPostFailed();
                }
            }
        }
    };

    //---------- listeners ----------//
    public interface ShowsListener {
        void onShowLoaded(Show show);
        void onShowLoadFailed(int id, ServerResponse errorResponse);
        void onShowRushUpdate(int showId);
        void onCustomerReviewsLoaded(HashMap<Integer, CustomerShowReview> customerShowReviews);
        void onCustomerReviewPosted(CustomerShowReview customerShowReview);
        void onCustomerReviewPostFailed();
    }
    /**
     * Each notify loop goes from the last listener entry to the first and skips entries whose
     * reference yields null.
     */
    private void notifyShowLoaded(Show show) {
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            ShowsListener showListener = mListeners.get(i).get();
            if (showListener != null) {
                showListener.onShowLoaded(show);
            }
        }
    }
    private void notifyShowLoadFailed(int id, ServerResponse errorResponse) {
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            ShowsListener showListener = mListeners.get(i).get();
            if (showListener != null) {
                showListener.onShowLoadFailed(id, errorResponse);
            }
        }
    }
    private void notifyShowRushUpdate(int showId) {
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            ShowsListener showListener = mListeners.get(i).get();
            if (showListener != null) {
                showListener.onShowRushUpdate(showId);
            }
        }
    }
}
