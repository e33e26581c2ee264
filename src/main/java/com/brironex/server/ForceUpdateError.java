/*
 * Signals a failed version check before parsing: true for an unsupported OS, false for an outdated
 * app.
 */
package com.brironex.server;

public class ForceUpdateError extends ServerResponse {

    public boolean isOSVersionError;

    public ForceUpdateError(boolean isOSVersionError) {
        this.isOSVersionError = isOSVersionError;
    }

    public boolean isOSVersionError() {
        return isOSVersionError;
    }
}
