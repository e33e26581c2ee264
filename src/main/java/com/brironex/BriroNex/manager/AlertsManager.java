/*
 * Keeps a local cache of the user's alerts, keyed by show id and alert type, and keeps it in step
 * with the server through three calls: fetch all, set one and cancel one. The constructor
 * registers with UserManager.getInstance(), so that instance has to exist before initialize runs;
 * a login then triggers a fetch and a logout drops all cached state. Pending set and cancel calls
 * are recorded per key, so repeated requests for the same key send nothing new until the earlier
 * call finishes. Each callback updates the cache, removes its bookkeeping entry and then notifies
 * the registered listeners.
 */
package com.brironex.BriroNex.manager;

import androidx.core.util.Pair;

import com.brironex.BriroNex.activity.ActivityBase;
import com.brironex.BriroNex.constants.AnalyticsFields;
import com.brironex.BriroNex.constants.AnalyticsFields.Source;
import com.brironex.BriroNex.manager.simplelisteners.SimpleUserListener;
import com.brironex.data.Alert;
import com.brironex.data.AlertType;
import com.brironex.server.ServerCallBase;
import com.brironex.server.ServerResponse;
import com.brironex.server.api.call.ApiCancelAlert;
import com.brironex.server.api.call.ApiGetAlerts;
import com.brironex.server.api.call.ApiSetAlert;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiAlertParser;
import com.brironex.server.api.response.parser.ApiAlertsParser;
import com.brironex.server.api.response.parser.ApiNullParser;

import java.util.HashMap;
import java.util.Map;

public class AlertsManager extends ObservableBase<AlertsManager.AlertsListener> {

    /**
     * Stays null until initialize runs, and getInstance returns it unchanged, so any caller before
     * that gets null.
     */
    public static AlertsManager sInstance;
    public static void initialize() {
        if (sInstance == null) {
            sInstance = new AlertsManager();
        }
    }
    public static AlertsManager getInstance() {
        return sInstance;
    }

    public interface AlertsListener {
        void onAlertsRefreshSuccess(Map<Pair<Integer, AlertType>, Alert> alerts);
        void onAlertsRefreshFail(ServerResponse error);
        void onAlertSetSuccess(Alert alert);
        void onAlertSetFail(int showId, AlertType type, ServerResponse error);
        void onAlertCancelSuccess(Alert alert);
        void onAlertCancelFail(Alert alert, ServerResponse error);
    }

    /**
     * A lookup with a fresh Pair, for example (42, type), finds the stored entry because Pair
     * compares both of its parts with equals.
     */
    public Map<Pair<Integer, AlertType>, Alert> mAlerts = new HashMap<>();
    /**
     * One entry per show and type while a set call is pending; both set callbacks remove it, and a
     * finished call left in the map does not block a new one because isInProgress is also checked.
     */
    public Map<Pair<Integer, AlertType>, ApiSetAlert> mSetAlertCalls = new HashMap<>();
    /**
     * Keyed by the Alert passed to cancelAlert; the callbacks remove entries using the alert that
     * the call carries.
     */
    public Map<Alert, ApiCancelAlert> mCancelAlertCalls = new HashMap<>();

    /**
     * Both fetch callbacks set this to null, so a non-null value means a fetch is either pending
     * or has just been sent.
     */
    public ApiGetAlerts mApiGetAlerts;

    public AlertsManager() {
        UserManager.getInstance().addListener(mUserListener);
    }

    public UserManager.UserListener mUserListener = new SimpleUserListener() {
        @Override
        public void onUserLogin(boolean loggedIn) {
            // Logging out stops a pending fetch and pending set calls and clears the cache and call
            // bookkeeping, so no alerts from the session remain.
            if (loggedIn) {
                refreshAlerts();
            } else {
                if (mApiGetAlerts != null) {
                    mApiGetAlerts.cancel();
                }
                for (ApiSetAlert setAlertCall : mSetAlertCalls.values()) {
                    setAlertCall.cancel();
                }
                mAlerts.clear();
                mSetAlertCalls.clear();
                mCancelAlertCalls.clear();
            }
        }
    };

    /**
     * Does nothing when logged out or while a fetch is running, so a second caller during a fetch
     * gets the result only through the listener callbacks.
     */
    public void refreshAlerts() {
        if (UserManager.getInstance().isLoggedIn() && (mApiGetAlerts == null || !mApiGetAlerts.isInProgress())) {
            mApiGetAlerts = new ApiGetAlerts(mGetAlertsCallback);
            mApiGetAlerts.send();
        }
    }

    /**
     * Returns null when nothing is cached for that show and type, and also before the first
     * successful refresh.
     */
    public Alert getAlert(int showId, AlertType type) {
        return mAlerts.get(new Pair<>(showId, type));
    }

    /**
     * Linear scan that compares ids as primitive longs; alertId must be non-null because it is
     * unboxed, and null is returned when no id matches.
     */
    public Alert getAlert(Long alertId) {
        for (Map.Entry<Pair<Integer, AlertType>, Alert> entry : mAlerts.entrySet()) {
            if (entry.getValue().getId() == alertId.longValue()) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * A second call for the same show and type while the first is pending is ignored; after the
     * first call ends, a new call replaces the map entry and is sent.
     */
    public void setAlert(int showId, AlertType type, AnalyticsFields.Source where) {
        Pair<Integer, AlertType> alertKey = new Pair<>(showId, type);
        ApiSetAlert setAlertCall = mSetAlertCalls.get(alertKey);

        if (setAlertCall == null || !setAlertCall.isInProgress()) {
            setAlertCall = new ApiSetAlert(mSetAlertCallback, showId, type, where);
            mSetAlertCalls.put(alertKey, setAlertCall);
            setAlertCall.send();
        }
    }

    /**
     * A null alert is ignored; otherwise repeat calls are deduplicated per alert in the same way
     * as setAlert.
     */
    public void cancelAlert(Alert alert, AnalyticsFields.Source where) {
        if (alert != null) {
            ApiCancelAlert cancelAlertCall = mCancelAlertCalls.get(alert);

            if (cancelAlertCall == null || !cancelAlertCall.isInProgress()) {
                cancelAlertCall = new ApiCancelAlert(mCancelAlertCallback, alert, where);
                mCancelAlertCalls.put(alert, cancelAlertCall);
                cancelAlertCall.send();
            }
        }
    }

    public boolean isSetAlertInProgress(int showId, AlertType type) {
        Pair<Integer, AlertType> alertKey = new Pair<>(showId, type);
        ApiSetAlert setAlertCall = mSetAlertCalls.get(alertKey);
        return (setAlertCall != null && setAlertCall.isInProgress());
    }

    /**
     * A null alert reports false instead of being looked up.
     */
    public boolean isCancelAlertInProgress(Alert alert) {
        if (alert != null) {
            ApiCancelAlert cancelAlertCall = mCancelAlertCalls.get(alert);
            return (cancelAlertCall != null && cancelAlertCall.isInProgress());
        } else {
            return false;
        }
    }

    public ApiCallback<ApiAlertsParser> mGetAlertsCallback = new ApiCallback<ApiAlertsParser>() {
        @Override
        public void onSuccess(ServerCallBase call, ApiAlertsParser parser) {
            // Replaces the whole cache with the server's map instead of merging into it.
            mAlerts = parser.getAlerts();
            // Cleared before listeners run, so a listener that calls refreshAlerts from its
            // callback is not blocked by the finished fetch.
            mApiGetAlerts = null;
            notifyAlertsRefreshSuccess(mAlerts);
        }

        @Override
        public void onFail(ServerCallBase call, ServerResponse error) {
            mApiGetAlerts = null;
            notifyAlertsRefreshFail(error);

            // Listeners are notified first; the error UI appears only when there is a current
            // activity, and its retry runs refreshAlerts again with userRequestedRetry set to
            // false.
            ActivityBase activity = ActivityBase.getCurrentActivity();
            if (activity == null) {
                return;
            }

            activity.showErrorScreenOrDialog(error, () -> refreshAlerts(), false);
        }
    };

    public ApiCallback<ApiAlertParser> mSetAlertCallback = new ApiCallback<ApiAlertParser>() {
        @Override
        public void onSuccess(ServerCallBase call, ApiAlertParser parser) {
            ApiSetAlert apiSetAlert = (ApiSetAlert) call;
            Alert alert = parser.getAlert();

            // The key is built from the alert the server returned, so the pending entry is removed
            // only if the server echoes the same show id and type.
            Pair<Integer, AlertType> alertKey = new Pair<>(alert.getShowId(), alert.getType());
            mAlerts.put(alertKey, alert);
            mSetAlertCalls.remove(alertKey);
            notifyAlertSetSuccess(alert);
        }

        @Override
        public void onFail(ServerCallBase call, ServerResponse error) {
            ApiSetAlert apiSetAlert = (ApiSetAlert) call;
            // A failure carries no alert, so the key comes from the show id and type stored in the
            // call.
            Pair<Integer, AlertType> alertKey = new Pair<>(apiSetAlert.getShowId(), apiSetAlert.getType());
            mSetAlertCalls.remove(alertKey);
            notifyAlertSetFail(apiSetAlert.getShowId(), apiSetAlert.getType(), error);
        }
    };

    public ApiCallback<ApiNullParser> mCancelAlertCallback = new ApiCallback<ApiNullParser>() {
        @Override
        public void onSuccess(ServerCallBase call, ApiNullParser parser) {
            ApiCancelAlert apiCancelAlert = (ApiCancelAlert) call;
            Alert alert = apiCancelAlert.getAlert();
            // Removed from the cache before listeners run, so getAlert inside onAlertCancelSuccess
            // already returns null.
            mAlerts.remove(new Pair<>(alert.getShowId(), alert.getType()));
            mCancelAlertCalls.remove(alert);
            notifyAlertCancelSuccess(alert);
        }

        @Override
        public void onFail(ServerCallBase call, ServerResponse error) {
            ApiCancelAlert apiCancelAlert = (ApiCancelAlert) call;
            // The cache is left as it was on failure, so the alert still counts as set.
            mCancelAlertCalls.remove(apiCancelAlert.getAlert());
            notifyAlertCancelFail(apiCancelAlert.getAlert(), error);
        }
    };

    /**
     * Walks the listeners from last to first, so a listener that removes itself during the
     * callback does not cause the next one to be skipped; entries whose get() returns null are
     * passed over.
     */
    public final void notifyAlertSetSuccess(Alert alert) {
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            AlertsListener listener = mListeners.get(i).get();
            if (listener != null) {
                listener.onAlertSetSuccess(alert);
            }
        }
    }

    public final void notifyAlertSetFail(int showId, AlertType type, ServerResponse error) {
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            AlertsListener listener = mListeners.get(i).get();
            if (listener != null) {
                listener.onAlertSetFail(showId, type, error);
            }
        }
    }

    public final void notifyAlertCancelSuccess(Alert alert) {
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            AlertsListener listener = mListeners.get(i).get();
            if (listener != null) {
                listener.onAlertCancelSuccess(alert);
            }
        }
    }

    public final void notifyAlertCancelFail(Alert alert, ServerResponse error) {
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            AlertsListener listener = mListeners.get(i).get();
            if (listener != null) {
                listener.onAlertCancelFail(alert, error);
            }
        }
    }

    /**
     * Passes the manager's own cache map, so any change a listener makes to it changes the
     * manager's state.
     */
    public final void notifyAlertsRefreshSuccess(Map<Pair<Integer, AlertType>, Alert> alerts) {
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            AlertsListener listener = mListeners.get(i).get();
            if (listener != null) {
                listener.onAlertsRefreshSuccess(alerts);
            }
        }
    }

    public final void notifyAlertsRefreshFail(ServerResponse error) {
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            AlertsListener listener = mListeners.get(i).get();
            if (listener != null) {
                listener.onAlertsRefreshFail(error);
            }
        }
    }
}
