/*
 * Runs the shared parsing flow for API responses. It records the HTTP status and the Date header
 * and hands the headers to a subclass hook. It then turns the body into a JSONObject and routes it
 * to the subclass's parseSuccess or to the common parseError, depending on isResponseSuccess.
 * Subclasses supply parseSuccess and may override isEmptyBodyAllowed or parseHeaders. The parser
 * is itself the ApiResponse, so getResponse returns this.
 */
package com.brironex.server.api.response.parser;

import com.brironex.data.utils.JsonUtils;
import com.brironex.server.ServerResponse;
import com.brironex.server.ServerResponseParserBase;
import com.brironex.server.api.response.ApiResponse;
import com.brironex.server.core.HttpResponse;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiResponseParserBase extends ApiResponse implements ServerResponseParserBase {

    protected abstract void parseSuccess(JSONObject jsonResponse) throws JSONException, ParseException;

    public boolean isEmptyBodyAllowed() {
        return false;
    }

    public void parseHeaders(Map<String, List<String>> headers) {
        // do nothing, extending classes implement as required
    }

    public void parseError(JSONObject jsonResponse) throws JSONException {
        // Each error field is read with an empty-string fallback for a missing key.
        mErrorName = JsonUtils.optString(jsonResponse, "error", "");
        mErrorTitle = JsonUtils.optString(jsonResponse, "title", "");
        mErrorMessage = JsonUtils.optString(jsonResponse, "message", "");
        mErrorDescription = JsonUtils.optString(jsonResponse, "context", "");
    }

    @Override
    public void parse(HttpResponse rawHttpResponse) throws JSONException, ParseException {
        mResponseCode = rawHttpResponse.getCode();
        setResponseTime(rawHttpResponse.getHeader("Date"));
        this.parseHeaders(rawHttpResponse.getHeaders());
        // A non-empty body is always parsed as JSON; text that is not a JSON object makes the
        // JSONObject constructor throw JSONException.
        if (!rawHttpResponse.getBody().isEmpty()) {
            JSONObject jsonResponse = new JSONObject(rawHttpResponse.getBody());
            this.parseWithSuccessOrError(jsonResponse);
        } else if (isEmptyBodyAllowed()) {
            this.parseWithSuccessOrError(new JSONObject());
        } else if (!isEmptyBodyAllowed()) {
            throw new JSONException(getClass().getSimpleName() + " can\'t have an empty body in the response");
        }

    }

    public final void parseWithSuccessOrError(JSONObject jsonResponse) throws JSONException, ParseException {
        if (this.isResponseSuccess()) {
            this.parseSuccess(jsonResponse);
        } else {
            this.parseError(jsonResponse);
        }
    }

    @Override
    public ServerResponse getResponse() {
        return this;
    }
}
