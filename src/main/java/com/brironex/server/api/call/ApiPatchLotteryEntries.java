/*
 * Marks a batch of the customer's lottery entries as shared with a JSON PATCH to
 * /api/v2/customers/me/lotteryEntries/batch. The entry ids travel together in one JSON array. The
 * platform decides which shared flag is set to true.
 */
package com.brironex.server.api.call;

import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.data.social.SocialPlatform;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiLotteryEntriesParser;
import com.brironex.server.core.ContentType;
import com.brironex.server.core.HttpMethod;

import java.util.ArrayList;

import org.json.JSONArray;

public class ApiPatchLotteryEntries extends ApiCallBase<ApiLotteryEntriesParser> {
    public ApiPatchLotteryEntries(ApiCallback<ApiLotteryEntriesParser> callback, ArrayList<Integer> entryIds, SocialPlatform platform) {
        super(ApiLotteryEntriesParser.class, callback);

        // The list is wrapped as a JSONArray, so ids 3 and 5 go out as one array value under
        // "ids", not as separate parameters.
        addParam("ids", new JSONArray(entryIds));

        // A null platform throws NullPointerException at this switch. Platforms other than
        // Facebook and Instagram add no shared flag, so only the ids are sent.
        switch (platform) {
            case FACEBOOK:
                addParam("sharedOnFacebook", String.valueOf(true));
                break;
            case INSTAGRAM:
                addParam("sharedOnInstagram", String.valueOf(true));
                break;
        }
    }

    @Override
    public String getUrl() {
        return ServerUtils.getApiServerUrl() + "/api/v2/customers/me/lotteryEntries/batch";
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.PATCH;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.APPLICATION_JSON;
    }
}
