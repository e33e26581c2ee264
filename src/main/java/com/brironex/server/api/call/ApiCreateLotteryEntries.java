/*
 * Posts a JSON body that enters one customer's lottery for a list of showtimes, each with the same
 * seat count and contact details. The shorter constructor passes null for both wizarding-world
 * values, so it makes a call that is not a referral. The call adds only the CUSTOMER scope, so
 * only a customer token is sent as the bearer.
 */
package com.brironex.server.api.call;

import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.data.oauth.AccessToken;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiLotteryEntriesParser;
import com.brironex.server.core.ContentType;
import com.brironex.server.core.HttpMethod;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Enters the lottery for several showtimes at once. A wizarding-world referral adds its offer id
 * and code.
 */
public class ApiCreateLotteryEntries extends ApiCallBase<ApiLotteryEntriesParser> {
    /**
     * Read back through isWizardingWorldReferral once the call is built.
     */
    private final boolean mIsWizardingWorldReferral;

    public ApiCreateLotteryEntries(ApiCallback<ApiLotteryEntriesParser> callback, ArrayList<Integer> showtimeIds, int numSeats,
                                   String email, String phone, String pickupName, String customerId) {
        this(callback, showtimeIds, numSeats, email, phone, pickupName, customerId, null, null);
    }

    public ApiCreateLotteryEntries(ApiCallback<ApiLotteryEntriesParser> callback, ArrayList<Integer> showtimeIds, int numSeats,
                                   String email, String phone, String pickupName, String customerId,
                                   String wizardingWorldOfferId, String wizardingWorldCode) {
        super(ApiLotteryEntriesParser.class, callback);
        // Only the code decides this, so an offer id given without a code does not make the call a
        // referral.
        mIsWizardingWorldReferral = wizardingWorldCode != null;
        // The ids are wrapped in a JSONArray so they go into the JSON body as an array, for
        // example [101, 102].
        addParam("showtimeIds", new JSONArray(showtimeIds));
        addParam("numSeats", numSeats);
        addParam("email", email);
        addParam("phone", phone);
        addParam("pickupName", pickupName);
        addParam("customerId", customerId);
        addParam("wizardingWorldOfferId", wizardingWorldOfferId);
        addParam("wizardingWorldCode", wizardingWorldCode);
        addScope(AccessToken.Scope.CUSTOMER);
    }

    @Override
    protected String getUrl() {
        return ServerUtils.getApiServerUrl() + "/api/v2/customers/me/lotteryEntries/batch";
    }

    @Override
    protected HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }

    @Override
    protected ContentType getContentType() {
        return ContentType.APPLICATION_JSON;
    }

    public boolean isWizardingWorldReferral() {
        return mIsWizardingWorldReferral;
    }
}
