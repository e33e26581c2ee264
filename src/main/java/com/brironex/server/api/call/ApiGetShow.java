/*
 * Describes a GET request for a single show by its id, and ApiShowParser reads the reply.
 */
package com.brironex.server.api.call;

import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiShowParser;
import com.brironex.server.core.HttpMethod;

public class ApiGetShow extends ApiCallBase<ApiShowParser> {
    /**
     * The show id goes into the path and is also returned by getId.
     */
    private final int mId;

    public ApiGetShow(ApiCallback<ApiShowParser> callback, int id) {
        super(ApiShowParser.class, callback);
        mId = id;
    }

    @Override
    protected String getUrl() {
        // Id 7 gives /api/v2/shows/7 under the API server base URL.
        return ServerUtils.getApiServerUrl() + "/api/v2/shows/" + mId;
    }

    @Override
    protected HttpMethod getHttpMethod() {
        return HttpMethod.GET;
    }

    public int getId() {
        return mId;
    }
}
