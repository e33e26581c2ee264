/*
 * Turns the expand reply into a result. parse records the status code and, only when the base
 * class judges the response a success, keeps the whole body as the expanded URL. getResponse
 * returns the object itself, so status and error details come from the same instance.
 */
package com.brironex.server.urlresolver.bitly;

import com.brironex.server.ServerResponse;
import com.brironex.server.ServerResponseParserBase;
import com.brironex.server.core.HttpResponse;

import java.text.ParseException;

import org.json.JSONException;

public class BitlyResponseParser extends ServerResponse implements ServerResponseParserBase {
    /**
     * Stays null after a failed response, so callers need to check the status or null before using
     * it.
     */
    public String mExpandedUrl = null;

    @Override
    public void parse(HttpResponse response) throws JSONException, ParseException
    {
        mResponseCode = response.getCode();

        // The body is stored exactly as returned, with no trimming or parsing.
        if (isResponseSuccess())
            mExpandedUrl = response.getBody();
    }

    public String getExpandedUrl()
    {
        return mExpandedUrl;
    }

    @Override
    public ServerResponse getResponse() {
        return this;
    }
}
