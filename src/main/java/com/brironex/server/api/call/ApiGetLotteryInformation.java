/*
 * Describes a GET of lottery information for one show, parsed by the parser that
 * ApiGetRushInformation also uses.
 */
package com.brironex.server.api.call;

import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiLotteryRushInformationParser;
import com.brironex.server.core.HttpMethod;

public class ApiGetLotteryInformation extends ApiCallBase<ApiLotteryRushInformationParser>{

    private int mShowId;

    public ApiGetLotteryInformation(ApiCallback<ApiLotteryRushInformationParser> callback, int showId) {
        super(ApiLotteryRushInformationParser.class, callback);
        mShowId = showId;
    }

    @Override
    protected String getUrl() {
        // No parameters are added; the show id sits in the path and format=json in the query, so
        // show 42 requests .../api/v1/shows/42/lotteryWebsite?format=json.
        return ServerUtils.getApiServerUrl() + "/api/v1/shows/" + String.valueOf(mShowId) + "/lotteryWebsite?format=json";
    }

    @Override
    protected HttpMethod getHttpMethod() {
        return HttpMethod.GET;
    }
}
