/*
 * Declares how server errors are shown with an optional retry callback, how a shown error is
 * hidden, and how an app-version error is reported.
 */
package com.brironex.BriroNex.interfaces;

import com.brironex.server.ServerResponse;

public interface ErrorShower {
    void showErrorScreenOrDialog(ServerResponse response, Runnable retryAction, boolean userRequestedRetry);

    void showError(int messageResId, String titleString, String messageString, Runnable methodToCallOnRetryClick);

    void hideError();

    void showAppVersionError(boolean force);
}
