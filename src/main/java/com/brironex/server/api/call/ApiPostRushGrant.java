/*
 * Requests a rush grant for one show with a JSON POST to /api/v2/customers/me/rushGrants under the
 * customer scope. The show id is sent as a string and the optional social platform by its enum
 * name. Both are also kept in fields, so getShowId and getPlatform return what this request was
 * for.
 */
package com.brironex.server.api.call;

import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.data.oauth.AccessToken;
import com.brironex.data.social.SocialPlatform;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiRushGrantParser;
import com.brironex.server.core.ContentType;
import com.brironex.server.core.HttpMethod;

public class ApiPostRushGrant extends ApiCallBase<ApiRushGrantParser> {
    public int mShowId;
    public SocialPlatform mPlatform;

    public ApiPostRushGrant(ApiCallback<ApiRushGrantParser> callback, int showId, SocialPlatform socialPlatform) {
        super(ApiRushGrantParser.class, callback);
        mShowId = showId;
        mPlatform = socialPlatform;
        addParam("showId", String.valueOf(showId));
        // With a null platform the social field is left out and getPlatform returns null.
        if(socialPlatform != null) {
            addParam("social", socialPlatform.name());
        }

        addScope(AccessToken.Scope.CUSTOMER);
    }

    @Override
    public String getUrl() {
        return ServerUtils.getApiServerUrl() + "/api/v2/customers/me/rushGrants";
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.APPLICATION_JSON;
    }

    public int getShowId() {
        return mShowId;
    }

    public SocialPlatform getPlatform() {
        return mPlatform;
    }
}
