package com.brironex.server.oauth.response;

import com.brironex.server.ServerResponse;

// Response for oauth/v1/token; all parsing logic lives in the parser.
public class OauthResponse extends ServerResponse
{
}
