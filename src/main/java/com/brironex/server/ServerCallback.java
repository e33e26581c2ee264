/*
 * Receives a finished request's outcome: onSuccess with the parsed result, else onFail.
 */
package com.brironex.server;

public interface ServerCallback<P extends ServerResponseParserBase> {
    void onSuccess(ServerCallBase request, P response);
    void onFail(ServerCallBase request, ServerResponse response);
}
