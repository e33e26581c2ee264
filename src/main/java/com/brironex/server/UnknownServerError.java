package com.brironex.server;

/**
 * A failure that could not be read as a server answer. The code is the HTTP code received, or 0.
 */
public class UnknownServerError extends ServerResponse {
    public UnknownServerError(Integer responseCode, String errorTitle, String errorMessage) {
        super(responseCode != null ? responseCode : 0);
        mErrorTitle = errorTitle;
        mErrorMessage = errorMessage;
    }
}
