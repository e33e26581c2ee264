/*
 * Posts to /api/v2/customers/me/lotteryEntries/{id}/resendConfirmationEmail for one entry under
 * the customer scope. No body parameters are added, so the entry id travels only in the URL, and
 * ApiEmptyParser handles the reply.
 */
package com.brironex.server.api.call;

import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.data.oauth.AccessToken;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiEmptyParser;
import com.brironex.server.core.HttpMethod;

public class ApiResendLotteryConfirmationEmail extends ApiCallBase<ApiEmptyParser> {
    public int mEntryId;

    public ApiResendLotteryConfirmationEmail(ApiCallback<ApiEmptyParser> callback, int entryId) {
        super(ApiEmptyParser.class, callback);
        mEntryId = entryId;

        addScope(AccessToken.Scope.CUSTOMER);
    }

    @Override
    public String getUrl() {
        // For entryId 15 the path ends in /lotteryEntries/15/resendConfirmationEmail.
        return ServerUtils.getApiServerUrl() + "/api/v2/customers/me/lotteryEntries/" + mEntryId + "/resendConfirmationEmail";
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }
}
