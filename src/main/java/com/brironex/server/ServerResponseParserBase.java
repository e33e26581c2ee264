package com.brironex.server;

import com.brironex.server.core.HttpResponse;

import java.text.ParseException;

import org.json.JSONException;

/**
 * Parses the http response from the server.
 * The parser should always return ServerResponse object, so classes that uses this Interface can get a ServerResponse object
 * and do the parsing in the reusable base class
 */
public interface ServerResponseParserBase {
    /**
     * Every class that implements this method should be able to parse the http response from the server to the implementing object
     */
    void parse(HttpResponse response) throws JSONException, ParseException;

    /*
     * After parsing the server response this method should be able to return the parsed instance
     */
    ServerResponse getResponse();
}
