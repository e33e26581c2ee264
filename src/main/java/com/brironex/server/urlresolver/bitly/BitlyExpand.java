/*
 * Builds a GET request to the API server's /v3/expand path asking for a short URL to be expanded.
 * All three query parameters are fixed in the constructor. The parser class and callback go to the
 * base call, which turns the reply into a BitlyResponseParser.
 */
package com.brironex.server.urlresolver.bitly;

import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.server.ServerCallBase;
import com.brironex.server.ServerCallback;
import com.brironex.server.core.HttpMethod;

public class BitlyExpand extends ServerCallBase<BitlyResponseParser>
{
    public BitlyExpand(ServerCallback<BitlyResponseParser> callback, String shortUrl)
    {
        super(BitlyResponseParser.class, callback);

        addParam("access_token", "YOUR_BITLY_ACCESS_TOKEN");
        addParam("shortUrl", shortUrl);
        // format=txt asks for the expanded URL as the bare reply body, which is why
        // BitlyResponseParser keeps the body as is instead of reading JSON.
        addParam("format", "txt");
    }

    @Override
    public String getUrl()
    {
        return ServerUtils.getApiServerUrl() + "/v3/expand";
    }

    @Override
    public HttpMethod getHttpMethod()
    {
        return HttpMethod.GET;
    }
}
