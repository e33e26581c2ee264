package com.brironex.server.core;

import java.util.List;
import java.util.Map;

public class HttpResponse
{
    public int mCode;
    public Map<String, List<String>> mHeaders;
    public String mBody;

    public HttpResponse(int code, Map<String, List<String>> headers, String body)
    {
        mCode = code;
        mHeaders = headers;
        mBody = body;
    }

    public int getCode()
    {
        return mCode;
    }

    /**
     * Returns the first value stored under this name, in any letter case (header names are
     * case-insensitive). Returns null if the name is absent or has no values.
     */
    public String getHeader(String name)
    {
        for(Map.Entry<String, List<String>> header : mHeaders.entrySet())
        {
            List<String> values = header.getValue();
            if(name.equalsIgnoreCase(header.getKey()) && values != null && values.size() > 0)
            {
                return values.get(0);
            }
        }
        return null;
    }

    public Map<String, List<String>> getHeaders()
    {
        return mHeaders;
    }

    public String getBody()
    {
        return mBody;
    }

    @Override
    public String toString()
    {
        // Example output: "(404) Not found".
        return String.format("(%d) %s", mCode, mBody);
    }
}
