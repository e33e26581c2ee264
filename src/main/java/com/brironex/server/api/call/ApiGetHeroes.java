/*
 * Fetches hero entries for a location and reports the outcome to a registered callback. send marks
 * the call in progress and starts a background task. That task builds a HeroesHttpRequest that
 * streams heroes straight into a fresh ApiHeroesParser, then decides whether the result is that
 * parser, a forced-update error or a connection or server error. On the main thread, onPostExecute
 * sets the final state and calls onSuccess or onFail; cancellation sets CANCELLED instead.
 */
package com.brironex.server.api.call;

import android.os.AsyncTask;

import com.brironex.BriroNex.manager.DevConsoleManager;
import com.brironex.BriroNex.manager.DeviceManager;
import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.data.Customer;
import com.brironex.server.ForceUpdateError;
import com.brironex.server.ServerCallBase;
import com.brironex.server.ServerCallback;
import com.brironex.server.ServerResponse;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiHeroesParser;
import com.brironex.server.core.HeroesHttpRequest;
import com.brironex.server.core.HttpMethod;
import com.brironex.server.core.HttpResponse;

import timber.log.Timber;

public class ApiGetHeroes extends ApiCallBase<ApiHeroesParser> {

    private enum RequestType {
        LOCATION
    }

    /** The kind of hero asked for by id. */
    public enum HeroType {
        SHOW, SHOW_GROUP
    }

    private final String mTag = getClass().getSimpleName();

    private int mLocationId = -1;
    private RequestType mRequestType = RequestType.LOCATION;
    private Customer mCustomer = null;

    public ApiGetHeroes(ApiCallback<ApiHeroesParser> callback, int locationId, Customer customer) {
        super(ApiHeroesParser.class, callback);
        mLocationId = locationId;
        mCustomer = customer;
        // The location is also sent as a query parameter only when the developer console overrides
        // the API address to a local one; otherwise only the URL built from mLocationId and
        // mCustomer carries it.
        if (DevConsoleManager.getInstance().isOverrideApiAddressLocal()) {
            addParam("location", mLocationId);
        }
    }

    @Override
    protected String getUrl() {
        return ServerUtils.getHeroesApiServerUrl(mLocationId, mCustomer);
    }

    @Override
    protected HttpMethod getHttpMethod() {
        return HttpMethod.GET;
    }

    public boolean isLocationRequest() {
        return mRequestType == RequestType.LOCATION;
    }

    public int getLocationId() {
        return mLocationId;
    }

    @Override
    public void send() {
        setState(ServerCallBase.State.IN_PROGRESS);
        // Runs on the shared thread-pool executor, so several calls can be in flight at once
        // instead of queuing behind each other.
        new ServerCallWithGsonStreamingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class ServerCallWithGsonStreamingTask extends AsyncTask<Void, Void, ServerResponse> {

        @Override
        protected ServerResponse doInBackground(Void... params) {
            // A new parser for each run; the request fills it with heroes while reading the body,
            // so it is complete once send returns.
            ApiHeroesParser heroesParser = new ApiHeroesParser();
            ServerResponse serverResponse = null;

            try {
                addCommonHeaders();

                HeroesHttpRequest request = new HeroesHttpRequest(getUrl(), mQueryParams, mHeaders, getHttpMethod(), getContentType(), heroesParser);
                HttpResponse response = request.send(false);
                Timber.tag(mTag).d("Sending " + getHttpMethod() + " request to: " + request.getFullUrl() + "\nWith params: " + request.getParams() + "\nWith content type: " + getContentType());
                Timber.tag(mTag).d("Curl version: " + request.getCurlString());

                // A call cancelled while the request ran returns null, and AsyncTask then calls
                // onCancelled rather than onPostExecute.
                if (isCancelled()) {
                    setState(ServerCallBase.State.CANCELLED);
                } else {
                    String currentAndroidVersion = response.getHeader("X-TT-Min-Version-Android");
                    // The minimum-version header is checked first: an outdated app yields
                    // ForceUpdateError(false). Only an app that passes it but runs on an
                    // unsupported OS yields ForceUpdateError(true).
                    if (ServerUtils.mustUpdateAppVersion(currentAndroidVersion)) {
                        serverResponse = new ForceUpdateError(false);
                    } else if (!DeviceManager.getInstance().isDeviceOsSupported()) {
                        serverResponse = new ForceUpdateError(true);
                    } else {
                        serverResponse = heroesParser;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including a parse error rethrown as IOException, becomes a
                // connection error when the device is offline and an unknown server error
                // otherwise.
                if (!ServerUtils.isConnectedToInternet()) {
                    serverResponse = ServerUtils.createConnectionError();
                } else {
                    serverResponse = ServerUtils.createUnknownServerError(null);
                }
            }

            return serverResponse;
        }

        @Override
        protected void onPostExecute(ServerResponse result) {
            if (result == null) {
                setState(ServerCallBase.State.FAIL);
            } else {
                // Success needs both a successful response and a result that is an instance of the
                // parser class; anything else goes to onFail.
                boolean success = result.isResponseSuccess() && mParserClass.isInstance(result);
                setState(success ? ServerCallBase.State.SUCCESS : ServerCallBase.State.FAIL);

                // State is set before this lookup, so a missing or cleared callback still leaves
                // the call marked SUCCESS or FAIL.
                ServerCallback callback = mServerCallbackRef != null ? (ServerCallback) mServerCallbackRef.get() : null;
                if (callback == null) {
                    return;
                }

                if (success) {
                    callback.onSuccess(ApiGetHeroes.this, (ApiHeroesParser) mParserClass.cast(result));
                } else {
                    callback.onFail(ApiGetHeroes.this, result);
                }
            }
        }

        @Override
        protected void onCancelled(ServerResponse result) {
            setState(ServerCallBase.State.CANCELLED);
        }

        @Override
        protected void onCancelled() {
            setState(ServerCallBase.State.CANCELLED);
        }
    }
}
