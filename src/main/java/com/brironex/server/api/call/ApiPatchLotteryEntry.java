/*
 * Updates one lottery entry of the signed-in customer with a JSON PATCH to
 * /api/v2/customers/me/lotteryEntries/{id}, read by ApiLotteryEntryParser. The entry id is stored
 * in mEntryId, which builds the URL and is returned by getEntryId.
 */
package com.brironex.server.api.call;

import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.data.LotteryStatus;
import com.brironex.data.oauth.AccessToken;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiLotteryEntryParser;
import com.brironex.server.core.ContentType;
import com.brironex.server.core.HttpMethod;

public class ApiPatchLotteryEntry extends ApiCallBase<ApiLotteryEntryParser> {

    public int mEntryId;

    public ApiPatchLotteryEntry(ApiCallback<ApiLotteryEntryParser> callback, int entryId, String pickupName, String email, LotteryStatus status) {
        super(ApiLotteryEntryParser.class, callback);

        mEntryId = entryId;

        // Only non-null fields are added, so passing only a status sends a body that holds just
        // status. The status goes by its enum constant name.
        if (pickupName != null) addParam("pickupName", pickupName);
        if (email != null) addParam("email", email);
        if (status != null) addParam("status", status.name());

        addScope(AccessToken.Scope.CUSTOMER);
    }

    @Override
    public String getUrl() {
        // For entryId 15 the path ends in /lotteryEntries/15.
        return ServerUtils.getApiServerUrl() + "/api/v2/customers/me/lotteryEntries/" + mEntryId;
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.PATCH;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.APPLICATION_JSON;
    }

    public int getEntryId() {
        return mEntryId;
    }
}
