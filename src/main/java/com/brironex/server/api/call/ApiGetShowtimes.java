/*
 * Fetches the showtimes with rush availability for one show and sends context=TRANSACTIONAL as a
 * parameter. The show's time zone given to the constructor is stored and handed to the parser
 * through the getParserInstance override.
 */
package com.brironex.server.api.call;

import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiShowtimesParser;
import com.brironex.server.core.HttpMethod;

import java.util.TimeZone;

public class ApiGetShowtimes extends ApiCallBase<ApiShowtimesParser> {
    public int mShowId;
    public TimeZone mShowTimeZone;

    public ApiGetShowtimes(ApiCallback<ApiShowtimesParser> callback, int showId, TimeZone showTimeZone) {
        super(ApiShowtimesParser.class, callback);

        mShowId = showId;
        mShowTimeZone = showTimeZone;
        addParam("context", "TRANSACTIONAL");
    }

    @Override
    public ApiShowtimesParser getParserInstance() {
        // Each call builds a new parser from mShowTimeZone, so the time zone set at construction
        // reaches the parsed showtimes.
        return new ApiShowtimesParser(mShowTimeZone);
    }

    @Override
    public String getUrl() {
        // For showId 7 the path is /api/v2/shows/7/showtimes/with_rush_availability.
        return ServerUtils.getApiServerUrl() + "/api/v2/shows/" + mShowId + "/showtimes/with_rush_availability";
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.GET;
    }

    public int getShowId() {
        return mShowId;
    }
}
