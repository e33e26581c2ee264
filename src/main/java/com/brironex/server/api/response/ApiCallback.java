/*
 * Narrows the server callback type to responses produced by API parser classes.
 */
package com.brironex.server.api.response;

import com.brironex.server.ServerCallback;
import com.brironex.server.api.response.parser.ApiResponseParserBase;

public interface ApiCallback<P extends ApiResponseParserBase> extends ServerCallback<P>
{

}
