/*
 * Sends a DELETE for one of the customer's bookmarks, with its id as the last path segment: id 9
 * gives .../bookmarks/9. The source is not sent; it is only kept for getSource, next to the id for
 * getBookmarkId. Only a CUSTOMER-scope token is sent as the bearer.
 */
package com.brironex.server.api.call;

import com.brironex.BriroNex.constants.AnalyticsFields;
import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.data.oauth.AccessToken;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiNullParser;
import com.brironex.server.core.HttpMethod;

public class ApiDeleteBookmark extends ApiCallBase<ApiNullParser> {
    private final int mBookmarkId;
    private final AnalyticsFields.Source mSource;

    public ApiDeleteBookmark(ApiCallback<ApiNullParser> callback, int bookmarkId, AnalyticsFields.Source source) {
        super(ApiNullParser.class, callback);
        mBookmarkId = bookmarkId;
        mSource = source;
        addScope(AccessToken.Scope.CUSTOMER);
    }

    @Override
    protected String getUrl() {
        return ServerUtils.getApiServerUrl() + "/api/v2/customers/me/bookmarks/" + mBookmarkId;
    }

    @Override
    protected HttpMethod getHttpMethod() {
        return HttpMethod.DELETE;
    }

    public int getBookmarkId() {
        return mBookmarkId;
    }

    public AnalyticsFields.Source getSource() {
        return mSource;
    }
}
