package com.brironex.server.core;

/**
 * The Content-Type of a request body; value is the header value HttpRequest sends.
 */
public enum ContentType {
    APPLICATION_X_FORM("application/x-www-form-urlencoded"),
    APPLICATION_JSON("application/json");

    public final String value;

    ContentType(String value) {
        this.value = value;
    }
}
