/*
 * Builds one HTTP request from a URL, a JSON parameter object, headers, a method and a content
 * type, then sends it synchronously. The constructor fixes the final URL and the body text once:
 * form content and GET requests URL-encode the parameters into a query string, while other content
 * types use the JSON text. send() opens the connection, writes that body for methods other than
 * GET and DELETE, reads the whole reply as text, and wraps it with the status and headers in an
 * HttpResponse.
 */
package com.brironex.server.core;

import android.os.Looper;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.brironex.BriroNex.utils.ServerUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest
{
    public HttpMethod mMethod;
    public ContentType mContentType;
    public Map<String, String> mHeaders;
    public String mParamsString;
    public String mFullUrl;
    public String mCurlString = "";

    public HttpRequest(String url, JSONObject params, Map<String, String> headers, HttpMethod method, ContentType contentType)
    {
        mMethod = method;
        mContentType = contentType;

        // Define headers
        mHeaders = headers;

        // Build query string
        String queryString = "";
        // The query string is needed only as a form body or as the GET URL suffix; for a JSON POST
        // it stays empty.
        if(mContentType == ContentType.APPLICATION_X_FORM || mMethod == HttpMethod.GET)
        {
            queryString = buildQueryString(params);
        }

        // Build params string
        mParamsString = (mContentType == ContentType.APPLICATION_X_FORM) ? queryString : ((params != null) ? params.toString() : "");

        // Build full URL
        String getParamStr = (mMethod == HttpMethod.GET) ? ("?" + queryString) : "";
        // Example: GET with params {"a":"1"} gives url + "?a=1"; GET with null params still
        // appends a bare "?". For a GET with JSON content the params string holds JSON text, but
        // send() writes no body for GET.
        mFullUrl = url + getParamStr;
    }

    /**
     * Pairs whose key is empty, or whose value is null or prints as empty, are dropped; each kept
     * pair is URL-encoded as UTF-8 and joined with '&'. Example: {"q":"a b","n":""} gives "q=a+b".
     */
    public final String buildQueryString(JSONObject params)
    {
        StringBuilder result = new StringBuilder();
        if(params != null && params.length() > 0)
        {
            for(Iterator<String> iterator = params.keys(); iterator.hasNext();)
            {
                String key = iterator.next();
                Object value;
                try
                {
                    value = params.get(key);
                }
                catch(JSONException exc)
                {
                    // get only throws for an absent key, so the key is skipped rather than failing
                    // the whole string.
                    continue;
                }

                if(!key.isEmpty() && value != null && !value.toString().isEmpty())
                {
                    try
                    {
                        result.append(URLEncoder.encode(key, "UTF-8"));
                        result.append('=');
                        result.append(URLEncoder.encode(value.toString(), "UTF-8"));
                        result.append('&');
                    }
                    catch(UnsupportedEncodingException e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            // Remove the extra '&' at the end
            if(result.length() > 0 && result.charAt(result.length() - 1) == '&')
            {
                result.setLength(result.length() - 1);
            }
        }

        return result.toString();
    }

    public String getFullUrl()
    {
        return mFullUrl;
    }

    public String getParams()
    {
        return mParamsString;
    }

    /**
     * Throws a RuntimeException if called on the main thread. allowLongRead sets a 60 s read
     * timeout; otherwise the connection's default read timeout stays. A failed body write is
     * rethrown, a timeout while waiting for or reading the reply becomes a timeout response, and
     * the connection is disconnected on every path after the body is written.
     */
    public HttpResponse send(boolean allowLongRead) throws IOException
    {
        // Fail if main thread
        if(Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            throw new RuntimeException("Network requests should not be called from UI thread");
        }

        // Configure HTTP connection
        HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(mFullUrl).openConnection());
        connection.setConnectTimeout(10000);
        if (allowLongRead) {
            connection.setReadTimeout(60000);
        }
        connection.setRequestMethod(mMethod.getValue());

        if(mHeaders != null)
        {
            for(Map.Entry<String, String> item : mHeaders.entrySet())
            {
                connection.setRequestProperty(item.getKey(), item.getValue());
            }
        }

        // Write body if necessary
        boolean hasBody = (mMethod != HttpMethod.GET && mMethod != HttpMethod.DELETE);
        byte[] postData = null;

        // Content-Length counts UTF-8 bytes, not characters, so a body "é" is declared as 2.
        if(hasBody)
        {
            // Encode params as the request body
            postData = mParamsString.getBytes(Charset.forName("UTF-8"));
            connection.setRequestProperty("charset", "utf-8");
            connection.setRequestProperty("Content-Type", mContentType.value);
            connection.setRequestProperty("Content-Length", String.valueOf(postData.length));
        }

        if(hasBody)
        {
            connection.setDoOutput(true);
            connection.setUseCaches(false);

            // A failed write is passed on to the caller.
            try
            {
                OutputStream writer = connection.getOutputStream();
                writer.write(postData);
                writer.flush();
                writer.close();
            }
            catch(IOException exc)
            {
                connection.disconnect();
                throw exc;
            }
        }

        // Execute and process response
        try
        {
            StringBuilder responseStringBuilder = new StringBuilder();
            // Reading the status code is what performs the exchange for requests without a body,
            // so a connect timeout for GET surfaces here and is handled by the
            // SocketTimeoutException catch.
            int code = connection.getResponseCode();
            try
            {
                InputStream in;
                // Non-2xx replies are read from the error stream, which can be null when the
                // server sent no body; the body is then an empty string.
                if(code < 200 || code >= 300)
                {
                    in = connection.getErrorStream();
                }
                else
                {
                    in = connection.getInputStream();
                }

                if(in != null)
                {
                    BufferedReader streamReader = new BufferedReader(new InputStreamReader(in));

                    String line;
                    while( (line = streamReader.readLine()) != null)
                    {
                        // readLine drops line breaks, so a multi-line body is joined into one line
                        // with no separators.
                        responseStringBuilder.append(line);
                    }
                    streamReader.close();
                }
            }
            catch(IOException exc)
            {
                throw exc;
            }

            return new HttpResponse(code, connection.getHeaderFields(), responseStringBuilder.toString());
        }
        catch (SocketTimeoutException e)
        {
            // The headers passed on are whatever the connection has received before the timeout.
            return ServerUtils.createTimeoutResponse(connection.getHeaderFields());
        }
        finally
        {
            connection.disconnect();
        }
    }

    public String getCurlString() {
        return mCurlString;
    }
}
