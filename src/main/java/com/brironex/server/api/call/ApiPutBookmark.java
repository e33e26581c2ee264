/*
 * Builds a PUT request with a JSON body that adds a bookmark for the signed-in customer under the
 * customer scope, and ApiBookmarkParser reads the reply. The type, the item id and the analytics
 * source are kept in fields and read back through the getters.
 */
package com.brironex.server.api.call;

import com.brironex.BriroNex.constants.AnalyticsFields;
import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.data.bookmark.Bookmark;
import com.brironex.data.oauth.AccessToken;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiBookmarkParser;
import com.brironex.server.core.ContentType;
import com.brironex.server.core.HttpMethod;

/**
 * Bookmarks a show or show group; getId is the bookmarked item's id.
 */
public class ApiPutBookmark extends ApiCallBase<ApiBookmarkParser> {
    private final Bookmark.Type mType;
    private final int mItemId;
    /**
     * The source is not put in the body; it only travels with the call object to whoever handles
     * the reply.
     */
    private final AnalyticsFields.Source mSource;

    public ApiPutBookmark(ApiCallback<ApiBookmarkParser> callback, Bookmark.Type type, int itemId, AnalyticsFields.Source source) {
        super(ApiBookmarkParser.class, callback);
        mType = type;
        mItemId = itemId;
        mSource = source;
        // The type goes out as its enum constant name, so renaming a Bookmark.Type constant
        // changes the request.
        addParam("type", type.name());
        addParam("itemId", itemId);
        addScope(AccessToken.Scope.CUSTOMER);
    }

    @Override
    protected String getUrl() {
        return ServerUtils.getApiServerUrl() + "/api/v2/customers/me/bookmarks";
    }

    @Override
    protected HttpMethod getHttpMethod() {
        return HttpMethod.PUT;
    }

    @Override
    protected ContentType getContentType() {
        return ContentType.APPLICATION_JSON;
    }

    public Bookmark.Type getType() {
        return mType;
    }

    public int getId() {
        return mItemId;
    }

    public AnalyticsFields.Source getSource() {
        return mSource;
    }
}
