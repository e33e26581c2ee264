/*
 * Posts a JSON body that enters the lottery for one showtime, with the seat count, contact details
 * and customer id as parameters. It posts to the single-entry path, where ApiCreateLotteryEntries
 * posts to the batch path. The bearer token is sent only when it has the CUSTOMER scope.
 */
package com.brironex.server.api.call;

import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.data.oauth.AccessToken;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiLotteryEntryParser;
import com.brironex.server.core.ContentType;
import com.brironex.server.core.HttpMethod;

public class ApiCreateLotteryEntry extends ApiCallBase<ApiLotteryEntryParser> {
    public ApiCreateLotteryEntry(ApiCallback<ApiLotteryEntryParser> callback, int showtimeId, int numSeats, String email,
                                 String phone, String pickupName, String customerId) {
        super(ApiLotteryEntryParser.class, callback);
        // A single showtime id as a number, where the batch call sends an array under showtimeIds.
        addParam("showtimeId", showtimeId);
        addParam("numSeats", numSeats);
        addParam("email", email);
        addParam("phone", phone);
        addParam("pickupName", pickupName);
        addParam("customerId", customerId);
        addScope(AccessToken.Scope.CUSTOMER);
    }

    @Override
    protected String getUrl() {
        return ServerUtils.getApiServerUrl() + "/api/v2/customers/me/lotteryEntries";
    }

    @Override
    protected HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }

    @Override
    protected ContentType getContentType() {
        return ContentType.APPLICATION_JSON;
    }
}
