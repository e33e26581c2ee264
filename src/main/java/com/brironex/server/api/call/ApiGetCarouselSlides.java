/*
 * Describes a GET of carousel slides for one location, parsed by ApiCarouselSlidesParser.
 */
package com.brironex.server.api.call;

import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiCarouselSlidesParser;
import com.brironex.server.core.HttpMethod;

public class ApiGetCarouselSlides extends ApiCallBase<ApiCarouselSlidesParser> {

    private int mLocationId;

    public ApiGetCarouselSlides(ApiCallback<ApiCarouselSlidesParser> callback, int locationId) {
        super(ApiCarouselSlidesParser.class, callback);
        mLocationId = locationId;
        // The id is sent as the "location" parameter and also kept in mLocationId, so callers can
        // tell which location a result belongs to.
        addParam("location", String.valueOf(locationId));
    }

    @Override
    protected String getUrl() {
        return ServerUtils.getApiServerUrl() + "/api/v2/carouselSlides";
    }

    @Override
    protected HttpMethod getHttpMethod() {
        return HttpMethod.GET;
    }

    public int getLocationId() {
        return mLocationId;
    }

}
