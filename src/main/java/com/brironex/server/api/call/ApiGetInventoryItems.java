/*
 * Reads the inventory items of one showtime of a show with a GET, with both ids in the path. For
 * example, show 12 and showtime 34 give /shows/12/showtimes/34/inventoryItems. It adds no scope,
 * so ApiCallBase never adds the bearer header to it.
 */
package com.brironex.server.api.call;

import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiInventoryItemsParser;
import com.brironex.server.core.HttpMethod;

public class ApiGetInventoryItems extends ApiCallBase<ApiInventoryItemsParser> {
    private final int mShowId;
    private final int mShowtimeId;

    public ApiGetInventoryItems(int showId, int showtimeId, ApiCallback<ApiInventoryItemsParser> callback) {
        super(ApiInventoryItemsParser.class, callback);
        mShowId = showId;
        mShowtimeId = showtimeId;
    }

    @Override
    protected String getUrl() {
        return ServerUtils.getApiServerUrl() + "/api/v2/shows/" + mShowId + "/showtimes/" + mShowtimeId + "/inventoryItems";
    }

    @Override
    protected HttpMethod getHttpMethod() {
        return HttpMethod.GET;
    }
}
