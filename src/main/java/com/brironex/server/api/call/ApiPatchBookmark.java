/*
 * Builds a PATCH request that sets the seen flag of one bookmark of the signed-in customer. It
 * sends hasSeen as a parameter with JSON content type and requires the customer scope. The
 * response goes to ApiBookmarkParser, and the stored id and flag stay readable so the callback can
 * tell which bookmark was changed.
 */
package com.brironex.server.api.call;

import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.data.oauth.AccessToken;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiBookmarkParser;
import com.brironex.server.core.ContentType;
import com.brironex.server.core.HttpMethod;

public class ApiPatchBookmark extends ApiCallBase<ApiBookmarkParser> {
    int mBookmarkId;
    boolean mSeen;

    public ApiPatchBookmark(ApiCallback<ApiBookmarkParser> callback, int bookmarkId, boolean seen) {
        super(ApiBookmarkParser.class, callback);
        mBookmarkId = bookmarkId;
        mSeen = seen;
        // The flag is sent as the string true or false.
        addParam("hasSeen", String.valueOf(seen));
        addScope(AccessToken.Scope.CUSTOMER);
    }

    @Override
    protected String getUrl() {
        // The id is appended as the last path segment, so id 42 gives a URL ending in
        // /bookmarks/42.
        return ServerUtils.getApiServerUrl() + "/api/v2/customers/me/bookmarks/" + mBookmarkId;
    }

    @Override
    protected HttpMethod getHttpMethod() {
        return HttpMethod.PATCH;
    }

    @Override
    protected ContentType getContentType() {
        return ContentType.APPLICATION_JSON;
    }

    public int getBookmarkId() {
        return mBookmarkId;
    }

    public boolean getSeen() {
        return mSeen;
    }
}
