/*
 * Describes a JSON POST that sends the order of the customer's bookmarks for one location, with
 * the customer scope, parsed by ApiBookmarksParser.
 */
package com.brironex.server.api.call;

import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.data.oauth.AccessToken;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiBookmarksParser;
import com.brironex.server.core.ContentType;
import com.brironex.server.core.HttpMethod;

import java.util.List;

import org.json.JSONArray;

public class ApiPostBookmarksOrder extends ApiCallBase<ApiBookmarksParser> {

    private int mLocationId;

    public ApiPostBookmarksOrder(ApiCallback<ApiBookmarksParser> callback, int locationId, List<Integer> bookmarkIds) {
        super(ApiBookmarksParser.class, callback);
        mLocationId = locationId;
        // Sent as "locationId", not the "location" name other calls here use.
        addParam("locationId", String.valueOf(locationId));
        // The ids go in as a JSONArray built from the list, so list order is kept: [5, 2, 9] is
        // sent in that order.
        addParam("bookmarkIds", new JSONArray(bookmarkIds));
        addScope(AccessToken.Scope.CUSTOMER);
    }

    @Override
    protected String getUrl() {
        return ServerUtils.getApiServerUrl() + "/api/v2/customers/me/bookmarkOrderings";
    }

    @Override
    protected HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }

    @Override
    protected ContentType getContentType() {
        return ContentType.APPLICATION_JSON;
    }

    /**
     * Returns the location id given at construction, letting callers match a result to its
     * location.
     */
    public int getLocationId() {
        return mLocationId;
    }

}
