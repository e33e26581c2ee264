/*
 * Describes a GET of rush information for one show, parsed by ApiLotteryRushInformationParser.
 */
package com.brironex.server.api.call;

import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiLotteryRushInformationParser;
import com.brironex.server.core.HttpMethod;

public class ApiGetRushInformation extends ApiCallBase<ApiLotteryRushInformationParser> {

    public ApiGetRushInformation(ApiCallback<ApiLotteryRushInformationParser> callback, int showId) {
        super(ApiLotteryRushInformationParser.class, callback);
        // Unlike the lottery call, the show id travels as the "showId" parameter rather than in
        // the path, and it is not stored.
        addParam("showId", String.valueOf(showId));
    }

    @Override
    protected String getUrl() {
        return ServerUtils.getApiServerUrl() + "/api/v1/rushWebsite";
    }

    @Override
    protected HttpMethod getHttpMethod() {
        return HttpMethod.GET;
    }

}
