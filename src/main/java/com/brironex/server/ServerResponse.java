/*
 * Holds the status code, error fields and server time of one response, and subclasses add their
 * own data. The code alone decides success (2xx), and the time correction delta is computed lazily
 * from the server time.
 */
package com.brironex.server;

import com.brironex.BriroNex.manager.TimeManager;

import java.util.Calendar;
import java.util.Date;

import org.apache.http.client.utils.DateUtils;

/**
 * The base class for every server response
 */
public class ServerResponse {
    public String mErrorName;
    public String mErrorDescription;
    public int mResponseCode;
    public String mErrorTitle;
    public String mErrorMessage;

    // Time correction delta in milliseconds
    public Long mTimeCorrectionDelta = null;

    // This is the server timestamp when the response happened
    public Date mResponseTime;

    public ServerResponse() {
    }

    public ServerResponse(int responseCode) {
        mResponseCode = responseCode;
    }

    public void setResponseTime(String responseTime) {
        if (responseTime == null || responseTime.isEmpty()) {
            mResponseTime = null;
        } else {
            // The text is an HTTP date parsed by Apache DateUtils, and the result is also passed
            // on to TimeManager.
            mResponseTime = DateUtils.parseDate(responseTime);
            TimeManager.getInstance().setServerTime(mResponseTime);
        }
        mTimeCorrectionDelta = null;
    }

    public long getTimeCorrectionDelta() {
        if (mTimeCorrectionDelta == null) {
            if (mResponseTime == null) {
                mTimeCorrectionDelta = 0L;
            } else {
                // Local time minus server time: a local clock 5 seconds ahead of the server gives
                // 5000; with no server time the delta is 0.
                mTimeCorrectionDelta = Calendar.getInstance().getTime().getTime() - mResponseTime.getTime();
            }
        }
        return mTimeCorrectionDelta;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public boolean isResponseSuccess() {
        return isResponseCodeSuccess(mResponseCode);
    }

    public static boolean isResponseCodeSuccess(int responseCode) {
        // 200 to 299 inclusive; 304 and 0 both count as failures.
        return (responseCode >= 200 && responseCode < 300);
    }

    public boolean isServerError() {
        return mResponseCode >= 500 && mResponseCode < 600;
    }

    /** The request's read timed out (HttpRequest answers a timeout with 408). */
    public boolean isTimeOut() {
        return mResponseCode == java.net.HttpURLConnection.HTTP_CLIENT_TIMEOUT;
    }

    public String getErrorName() {
        return mErrorName;
    }

    public String getErrorDescription() {
        return mErrorDescription;
    }

    public String getErrorTitle() {
        return mErrorTitle;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    @Override
    public String toString() {
        // Unset fields print as "null", so a response with no error gives "null: null".
        return mErrorName + ": " + mErrorDescription;
    }
}
