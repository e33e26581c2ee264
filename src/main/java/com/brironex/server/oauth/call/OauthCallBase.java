/*
 * Base for calls to the OAuth token endpoint; it only restricts the parser type to OAuth parsers
 * and passes parser class and callback up.
 */
package com.brironex.server.oauth.call;

import com.brironex.server.ServerCallBase;
import com.brironex.server.oauth.response.OauthCallback;
import com.brironex.server.oauth.response.parser.OauthResponseParserBase;

public abstract class OauthCallBase<P extends OauthResponseParserBase> extends ServerCallBase<P>
{
    public OauthCallBase(Class<P> parserClass, OauthCallback<P> callback)
    {
        super(parserClass, callback);
    }
}
