/*
 * Error response carrying only a title and message; its response code stays 0, which counts as
 * failure.
 */
package com.brironex.server;

public class NoInternetConnectionError extends ServerResponse {
    public NoInternetConnectionError(String errorTitle, String errorMessage) {
        this.mErrorTitle = errorTitle;
        this.mErrorMessage = errorMessage;
    }
}
