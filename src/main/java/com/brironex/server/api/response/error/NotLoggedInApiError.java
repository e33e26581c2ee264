/*
 * Builds an API error response locally, with a fixed code and title, for actions that need a
 * logged-in user; the message is caller-supplied or a default.
 */
package com.brironex.server.api.response.error;

import com.brironex.server.api.response.ApiResponse;

public class NotLoggedInApiError extends ApiResponse {

    public NotLoggedInApiError()
    {
        this("You must be logged in to perform this action");
    }

    public NotLoggedInApiError(String message)
    {
        mResponseCode = 10000;
        mErrorTitle = "Not logged in";
        mErrorMessage = message;
    }
}
