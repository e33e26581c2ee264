/*
 * Holds an OAuth access token, its absolute expiry in epoch milliseconds and its scope. The token
 * is built either from a token response or from a known customer token. isValid is true only while
 * a value exists and the current time is before the expiry.
 */
package com.brironex.data.oauth;

import com.brironex.data.utils.JsonUtils;

import org.json.JSONObject;

public class AccessToken {
    public enum Scope {
        ANONYMOUS("anonymous"),
        IDENTITY("identity"),
        CUSTOMER("customer");

        private final String mValue;

        Scope(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }

        /**
         * Compares the wire value ignoring case, so "Customer" gives CUSTOMER. Null or an unknown
         * scope gives null.
         */
        public static Scope fromString(String value) {
            for (Scope scope : values()) {
                if (scope.mValue.equalsIgnoreCase(value)) return scope;
            }
            return null;
        }
    }

    private final String mValue;
    private final long mValidUntil;
    private final Scope mScope;

    private AccessToken(String value, long validUntil, Scope scope) {
        mValue = value;
        mValidUntil = validUntil;
        mScope = scope;
    }

    /** Reads an OAuth token response: access_token, expires_in (seconds) and scope. */
    public AccessToken(JSONObject json) {
        // Expiry is set when the response is parsed: now + expires_in × 1000. For example, 3600
        // gives one hour after parsing. A missing expires_in gives 0, so expiry equals the parse
        // time and isValid is false from then on.
        this(JsonUtils.optString(json, "access_token", null),
                System.currentTimeMillis() + json.optLong("expires_in", 0) * 1000L,
                Scope.fromString(JsonUtils.optString(json, "scope", null)));
    }

    /**
     * validUntil is taken as an absolute epoch-millisecond time, not a duration.
     */
    public static AccessToken createCustomerAccessToken(String value, long validUntil) {
        return new AccessToken(value, validUntil, Scope.CUSTOMER);
    }

    public String getValue() {
        return mValue;
    }

    public long getValidUntil() {
        return mValidUntil;
    }

    public Scope getScope() {
        return mScope;
    }

    public boolean isValid() {
        return mValue != null && System.currentTimeMillis() < mValidUntil;
    }
}
