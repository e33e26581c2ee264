/*
 * Builds a PUT request with a JSON body to the API server's /api/v2/devices path that describes
 * this device and its push token, and hands the response to the callback through ApiNullParser.
 * Every parameter is collected in the constructor, so the call carries the device and customer
 * state as it was when the call was built.
 */
package com.brironex.server.api.call;

import android.os.Build;

import com.brironex.BriroNex.manager.DeviceManager;
import com.brironex.BriroNex.manager.UserManager;
import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.data.Customer;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiNullParser;
import com.brironex.server.core.ContentType;
import com.brironex.server.core.HttpMethod;

public class ApiPutDevice extends ApiCallBase<ApiNullParser> {

    public ApiPutDevice(ApiCallback<ApiNullParser> callback, String pushToken) {
        super(ApiNullParser.class, callback);
        // Both "id" and "tuneId" carry the device id, and both "androidId" and "v1DeviceId" carry
        // the Android id.
        addParam("id", DeviceManager.getInstance().getDeviceId());
        addParam("tuneId", getTuneId());
        addParam("androidId", DeviceManager.getInstance().getAndroidId());
        addParam("customerId", getCustomerId());
        addParam("platform", "android");
        addParam("clientVersion", "2.9.1.1");
        addParam("clientBuildNumber", 326);
        addParam("androidVersion", String.valueOf(Build.VERSION.SDK_INT));
        addParam("pushToken", pushToken);
        addParam("model", DeviceManager.getInstance().getDeviceName());
        addParam("v1DeviceId", DeviceManager.getInstance().getAndroidId());
    }

    @Override
    protected String getUrl() {
        return ServerUtils.getApiServerUrl() + "/api/v2/devices";
    }

    @Override
    protected HttpMethod getHttpMethod() {
        return HttpMethod.PUT;
    }

    @Override
    protected ContentType getContentType() {
        return ContentType.APPLICATION_JSON;
    }

    private String getTuneId() {
        return DeviceManager.getInstance().getDeviceId();
    }

    /**
     * Falls back to an empty string when UserManager has no customer, so "customerId" is sent even
     * then.
     */
    private String getCustomerId() {
        Customer customer = UserManager.getInstance().getCustomer();
        return customer != null ? customer.getId() : "";
    }

}
