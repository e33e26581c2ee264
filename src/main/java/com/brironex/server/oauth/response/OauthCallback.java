/*
 * Marker type tying server callbacks to OAuth parsers; it adds no methods.
 */
package com.brironex.server.oauth.response;

import com.brironex.server.ServerCallback;
import com.brironex.server.oauth.response.parser.OauthResponseParserBase;

public interface OauthCallback<P extends OauthResponseParserBase> extends ServerCallback<P>
{
}
