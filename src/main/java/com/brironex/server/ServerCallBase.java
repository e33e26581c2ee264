/*
 * Runs one HTTP request per instance on AsyncTask's thread pool and hands the result to a weakly
 * held ServerCallback. Subclasses supply the URL, HTTP method and parser class; callers add params
 * and headers, then call send. The background task adds common headers, sends the request, returns
 * a ForceUpdateError when a version check demands it, and otherwise parses the response with a
 * fresh parser. State moves through the State enum under the instance lock, since both the
 * background and UI threads change it.
 */
package com.brironex.server;

import android.location.Location;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.brironex.BriroNex.analytics.SegmentAnalytics;
import com.brironex.BriroNex.manager.DeviceManager;
import com.brironex.BriroNex.manager.UserManager;
import com.brironex.BriroNex.manager.locations.LocationsManager;
import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.data.Customer;
import com.brironex.server.core.ContentType;
import com.brironex.server.core.HttpMethod;
import com.brironex.server.core.HttpRequest;
import com.brironex.server.core.HttpResponse;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * The base class for all server calls.
 * Every class that extends this base class will have to pass the class of the server parser that will handle the server response.
 */
public abstract class ServerCallBase<P extends ServerResponseParserBase> {
    public final String mTag = this.getClass().getSimpleName();
    /**
     * Also decides success afterwards: a result counts as success only if it is an instance of
     * this class.
     */
    public Class<P> mParserClass;
    /**
     * Held weakly so a pending request does not keep its caller alive; if the callback has been
     * collected, the result is dropped after state is set.
     */
    public WeakReference<ServerCallback<P>> mServerCallbackRef;

    /**
     * Represents the different states that the class can be in
     */
    public enum State {
        /**
         * Stays so until send runs; send then sets FAIL at once when offline, IN_PROGRESS
         * otherwise.
         */
        NOT_SENT,
        IN_PROGRESS,
        CANCELLED,
        FAIL,
        SUCCESS
    }

    /**
     * Written from both the background task and the UI thread, so access goes through the
     * synchronized methods below.
     */
    public State mState = State.NOT_SENT;
    public Map<String, String> mHeaders = new HashMap<>();
    /**
     * Handed to HttpRequest with the content type below; form encoding applies unless a subclass
     * overrides getContentType.
     */
    public JSONObject mQueryParams = new JSONObject();
    protected ContentType getContentType() {
        return ContentType.APPLICATION_X_FORM;
    }

    abstract protected String getUrl();

    // Every implementation should be able to tell what type of request it is sending
    abstract protected HttpMethod getHttpMethod();

    /**
     * @param parserClass The class of the parser of the server response
     */
    public ServerCallBase(Class<P> parserClass, ServerCallback<P> serverCallback) {
        mParserClass = parserClass;
        mServerCallbackRef = new WeakReference<>(serverCallback);
    }

    /*
     * Using reflection to initialize the parser.
     * That way all the classes who extend ServerCallBase have to pass the class of the server response parser in their constructor
     */
    public P getParserInstance() throws IllegalAccessException, InstantiationException {
        try {
            // Class.newInstance needs an accessible no-argument constructor; a subclass whose
            // parser lacks one must override this method.
            return mParserClass.newInstance();
        } catch (Exception e) {
            Timber.tag(mTag).e(mParserClass.getSimpleName() + " doesn't have an empty public " +
                    "constructor. Did you forget to override getParserInstance() in " + getClass().getSimpleName() + " ?");
            throw e;
        }
    }

    /**
     * Called with the response code of every response. Returning true skips notifying the callback.
     */
    public boolean onCallFailed(int failedResCode) {
        // Receives the code of every non-null response, success or not; when it returns true,
        // onPostExecute neither changes state nor calls the callback.
        return false;
    }

    /**
     * If true, the request is sent with a read timeout.
     */
    public boolean shouldSetReadTimeout() {
        return false;
    }

    public void addHeader(String name, String value) {
        // Null names or values are dropped without error, so callers may pass possibly-null
        // values.
        if (name != null && value != null) {
            mHeaders.put(name, value);
        }
    }

    public void addParam(String key, Object value) {
        if (key != null && value != null) {
            try {
                // JSONObject.put rejects non-finite numbers such as NaN; that JSONException is
                // logged and the param is left out.
                mQueryParams.put(key, value);
            } catch (JSONException e) {
                Timber.tag(mTag).w(e);
            }
        }
    }

    public void addCommonHeaders() {
        try {
            // Seconds since the epoch; the same string is sent as X-TT-Time and hashed into
            // X-TT-Key, so the two always match.
            final String time = String.valueOf((new Date()).getTime() / 1000);
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            // SHA-1 gives 20 bytes; each prints as two hex digits (a byte of -1 prints as FF),
            // giving a 40-character key that is then lowercased.
            byte[] key = sha1.digest(("marathon" + time).getBytes("UTF-8"));

            StringBuilder sb = new StringBuilder();
            for (Byte b : key) {
                sb.append(String.format("%02X", b));
            }

            final DeviceManager dm = DeviceManager.getInstance();
            addHeader("X-TT-Anonymous-ID", SegmentAnalytics.INSTANCE.getAnonymousId());
            addHeader("X-TT-Platform", "android");
            addHeader("X-TT-Version", "2.296.0");
            addHeader("X-TT-Time", time);
            addHeader("X-TT-Device-Android-ID", dm.getAndroidId());
            // Locale.ENGLISH keeps the lowercasing independent of the device locale.
            addHeader("X-TT-Key", sb.toString().toLowerCase(Locale.ENGLISH));
            addHeader("X-TT-Device-Locale", Locale.getDefault().toString());
            addHeader("X-TT-Device-MAT-ID", dm.getDeviceId());
            addHeader("X-TT-Retailer", "brironex");

            // Each optional device id is sent only when known, so an absent id adds no header at
            // all rather than an empty one.
            final String advertisingId = dm.getAdvertisingId();
            if (advertisingId != null) {
                addHeader("X-TT-Device-Ad-ID", advertisingId);
            }

            final String firebaseAppInstanceId = dm.getFirebaseAppInstanceId();
            if (firebaseAppInstanceId != null) {
                addHeader("X-TT-Firebase-App-Instance-ID", firebaseAppInstanceId);
            }

            final String adjustDeviceId = dm.getAdjustDeviceId();
            if (adjustDeviceId != null) {
                addHeader("X-TT-Adjust-Device-ID", adjustDeviceId);
            }

            final Location currentLocation = LocationsManager.getInstance().getDeviceLastLocation();
            if (currentLocation != null) {
                // Location time is in milliseconds and is divided down to seconds to match
                // X-TT-Time.
                addHeader("X-TT-Geo-Timestamp", String.valueOf(currentLocation.getTime() / 1000));
                addHeader("X-TT-Latitude", String.valueOf(currentLocation.getLatitude()));
                addHeader("X-TT-Longitude", String.valueOf(currentLocation.getLongitude()));
            }

            final UserManager userManager = UserManager.getInstance();
            Customer customer = UserManager.getInstance().getCustomer();

            final String userSqtTier = userManager.getRewardsTierId().toString();
            addHeader("X-TT-Rewards-Tier", userSqtTier);

            // Customer headers are sent only when a customer is present, and the token only when
            // non-empty.
            if (customer != null) {
                addHeader("X-TT-Customer-PubID", customer.getId());

                String customerToken = userManager.getCustomerToken();
                if (!TextUtils.isEmpty(customerToken)) {
                    addHeader("X-TT-Customer-Token", customerToken);
                }
            }
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    // Entry point of the request
    public void send() {
        // With no connection, onFail runs synchronously on the caller's thread and no task is
        // started.
        ServerCallback onFail = null;

        if (!ServerUtils.isConnectedToInternet()) {
            setState(State.FAIL);
            if (mServerCallbackRef != null) {
                onFail = mServerCallbackRef.get();
            }
            if (onFail != null) {
                onFail.onFail(this, ServerUtils.createConnectionError());
            }
            return;
        }

        // The request and the parsing of its response run off the UI thread
        setState(State.IN_PROGRESS);
        // Kept so cancel can reach it; each send creates a new task.
        mServerTask = new ServerCallTask();
        mServerTask.executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR
        );
    }

    public void cancel() {
        if (mServerTask != null) {
            // Passing true lets the running thread be interrupted; AsyncTask then calls
            // onCancelled instead of onPostExecute.
            mServerTask.cancel(true);
        }
    }

    /**
     * The task currently running this request, if any.
     */
    public ServerCallTask mServerTask;

    public class ServerCallTask extends AsyncTask<Void, Void, ServerResponse> {
        // Creating the request, sending it and parsing the server response. Parsing is done on a background thread.
        @Override
        public ServerResponse doInBackground(Void... facade) {
            // Stays -1 when a JSONException happens before a response arrives, and that -1 is
            // passed to createUnknownServerError.
            int responseCode = -1;
            try {
                // Headers are built here, on the background thread, each time the task runs, so
                // the time and key are fresh for every send.
                addCommonHeaders();
                final HttpRequest request = new HttpRequest(getUrl(), mQueryParams, mHeaders,
                        getHttpMethod(), getContentType());
                Timber.tag(mTag).d("Sending " + getHttpMethod() + " request to: "
                        + request.getFullUrl() + "\nWith params: "
                        + request.getParams() + "\nWith content type: " + getContentType());

                final HttpResponse response = request.send(shouldSetReadTimeout());
                Timber.tag(mTag).d("Curl version: " + request.getCurlString());

                // cancel may land while the request is in flight; checking after send avoids
                // parsing a result nobody will receive.
                if (isCancelled()) {
                    // Don't even parse, because the request was cancelled.
                    setState(State.CANCELLED);
                    Timber.tag(mTag).d("Request cancelled before parsing");
                    return null;
                }

                responseCode = response.getCode();
                final boolean isResponseSuccess = ServerResponse.isResponseCodeSuccess(responseCode);

                if (isResponseSuccess) {
                    Timber.tag(mTag).d("Response: %s", response.toString());
                } else {
                    Timber.tag(mTag).w("Response: %s", response.toString());
                }

                // Version checks run before parsing, so whatever the body, a minimum-version
                // header that ServerUtils rejects yields ForceUpdateError, and this app check wins
                // over the OS check below.
                if (ServerUtils.mustUpdateAppVersion(response.getHeader("X-TT-Min-Version-Android"))) {
                    return new ForceUpdateError(false);
                }

                if (!DeviceManager.getInstance().isDeviceOsSupported()) {
                    // ForceUpdateError's code stays 0, so onPostExecute treats it as a failure and
                    // calls onFail.
                    return new ForceUpdateError(true);
                }

                // A new parser for each response, so parsers never share state between requests.
                final P parser = getParserInstance();
                parser.parse(response);
                final ServerResponse serverResponse = parser.getResponse();

                return serverResponse;
            } catch (JSONException e) {
                e.printStackTrace();
                Timber.tag(mTag).w(e);
                return ServerUtils.createUnknownServerError(responseCode);
            } catch (Exception e) {
                // Connectivity is checked again so a connection lost mid-request is reported as a
                // connection error, not an unknown server error.
                if (!ServerUtils.isConnectedToInternet()) {
                    return ServerUtils.createConnectionError();
                }

                e.printStackTrace();
                Timber.tag(mTag).w(e);
                return ServerUtils.createUnknownServerError(null);
            }
        }

        /*
         * Setting the state of the request and notifying the listener for the parsed result.
         * This is done on the UI thread since we don't know what the listener might do on UI (like initialize adapters for displaying data)
         */
        @Override
        public void onPostExecute(ServerResponse response) {
            // A null result ends in FAIL without any callback.
            if (response == null) {
                setState(State.FAIL);
                return;
            }
            if (!onCallFailed(response.getResponseCode())) {
                ServerCallback onSuccessCallback;
                ServerCallback onFailCallback = null;
                // Example: a 200 response whose parser returned an object of another class is
                // still reported through onFail.
                boolean isSuccess = response.isResponseSuccess() && mParserClass.isInstance(response);
                setState(isSuccess ? State.SUCCESS : State.FAIL);
                if (mServerCallbackRef != null) {
                    onFailCallback = mServerCallbackRef.get();
                }
                if (onFailCallback != null) {
                    if (isSuccess) {
                        onSuccessCallback = onFailCallback;
                        // The cast cannot fail because isSuccess already required isInstance.
                        onSuccessCallback.onSuccess(ServerCallBase.this, mParserClass.cast(response));
                    } else {
                        onFailCallback.onFail(ServerCallBase.this, response);
                    }
                }
            }
        }

        /**
         * Called in place of onPostExecute after cancel, so no callback runs for a cancelled
         * request.
         */
        @Override
        public void onCancelled(ServerResponse serverResponse) {
            setState(State.CANCELLED);
        }

        @Override
        public void onCancelled() {
            setState(State.CANCELLED);
        }
    }

    /**
     * Synchronized because the background thread writes CANCELLED while the UI thread writes the
     * other states.
     */
    public synchronized void setState(State state) {
        mState = state;
    }

    public synchronized State getState() { return mState; }

    public synchronized boolean isInProgress() {
        return mState == State.IN_PROGRESS;
    }
}
