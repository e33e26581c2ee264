/*
 * Lists the HTTP verbs a request can use, each with the exact method-name string that getValue
 * returns.
 */
package com.brironex.server.core;

public enum HttpMethod {
    GET("GET"),
    POST("POST"),
    PUT("PUT"),
    PATCH("PATCH"),
    DELETE("DELETE");

    private final String mValue;

    HttpMethod(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }
}
