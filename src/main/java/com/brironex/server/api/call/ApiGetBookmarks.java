/*
 * Reads the customer's bookmarks with a GET, passing the location as a parameter. Only the
 * CUSTOMER scope is added.
 */
package com.brironex.server.api.call;

import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.data.oauth.AccessToken;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiBookmarksParser;
import com.brironex.server.core.HttpMethod;

public class ApiGetBookmarks extends ApiCallBase<ApiBookmarksParser> {
    private final int mLocationId;

    public ApiGetBookmarks(ApiCallback<ApiBookmarksParser> callback, int locationId) {
        super(ApiBookmarksParser.class, callback);
        mLocationId = locationId;
        // Sent as a string, so 7 becomes "7", while the int is kept for getLocationId.
        addParam("location", String.valueOf(locationId));
        addScope(AccessToken.Scope.CUSTOMER);
    }

    @Override
    protected String getUrl() {
        return ServerUtils.getApiServerUrl() + "/api/v2/customers/me/bookmarks";
    }

    @Override
    protected HttpMethod getHttpMethod() {
        return HttpMethod.GET;
    }

    public int getLocationId() {
        return mLocationId;
    }
}
