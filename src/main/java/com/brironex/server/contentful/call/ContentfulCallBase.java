/*
 * Base for GET requests to the entries endpoint of one space and environment. Subclasses pick the
 * parser class and add filters in their constructors through the package-private helpers, and each
 * filter becomes a request parameter. Field filters get the "fields." prefix, so
 * setContentKey("12") adds fields.contentKey=12.
 */
package com.brironex.server.contentful.call;

import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.server.ServerCallBase;
import com.brironex.server.ServerCallback;
import com.brironex.server.api.response.parser.ApiResponseParserBase;
import com.brironex.server.contentful.ContentfulContentType;
import com.brironex.server.core.HttpMethod;

public abstract class ContentfulCallBase<P extends ApiResponseParserBase> extends ServerCallBase<P> {
    private static String ACCESS_TOKEN = "YOUR_CONTENTFUL_ACCESS_TOKEN";
    private static String SPACE_ID = "YOUR_CONTENTFUL_SPACE_ID";
    private static String ENV_ID = "master";

    ContentfulCallBase(Class<P> parserClazz, ServerCallback<P> callback) {
        super(parserClazz, callback);
    }

    void setContentfulContentType(ContentfulContentType contentType) {
        addParam("content_type", contentType.getId());
    }

    void setContentKey(String contentKey) {
        addFieldParam("contentKey", contentKey);
    }

    void addFieldParam(String key, String value) {
        addParam("fields." + key, value);
    }

    @Override
    protected String getUrl() {
        // Joins the server base URL with the space and environment ids, giving a path that ends in
        // /spaces/<space>/environments/master/entries.
        return ServerUtils.getApiServerUrl() + "/spaces/" + SPACE_ID + "/environments/" + ENV_ID + "/entries";
    }

    @Override
    protected HttpMethod getHttpMethod() {
        return HttpMethod.GET;
    }

    /**
     * The access token is added at send time, so every call built by a subclass carries it without
     * adding it itself.
     */
    @Override
    public void send() {
        addParam("access_token", ACCESS_TOKEN);
        super.send();
    }

}
