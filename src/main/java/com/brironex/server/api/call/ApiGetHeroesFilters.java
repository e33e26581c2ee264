/*
 * Describes a GET of hero filter data for one location, from the views path rather than the api
 * path, parsed by ApiHeroesFiltersParser.
 */
package com.brironex.server.api.call;

import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiHeroesFiltersParser;
import com.brironex.server.core.HttpMethod;

public class ApiGetHeroesFilters extends ApiCallBase<ApiHeroesFiltersParser> {

    private int mLocationId;

    public ApiGetHeroesFilters(ApiCallback<ApiHeroesFiltersParser> callback, int locationId) {
        super(ApiHeroesFiltersParser.class, callback);
        mLocationId = locationId;
        // The location goes out as the "location" parameter, and the same id stays readable
        // through getLocationId.
        addParam("location", String.valueOf(locationId));
    }

    @Override
    protected String getUrl() {
        return ServerUtils.getApiServerUrl() + "/views/v2/heroFilter";
    }

    @Override
    protected HttpMethod getHttpMethod() {
        return HttpMethod.GET;
    }

    public int getLocationId() {
        return mLocationId;
    }

}
