/*
 * A server response that carries only the maintenance message text given at construction.
 */
package com.brironex.server;

public class ServerMaintenanceError extends ServerResponse{

    private String mMaintenanceMessage;

    public ServerMaintenanceError(String maintenanceMessage) {
        mMaintenanceMessage = maintenanceMessage;
    }

    public String getMaintenanceMessage() {
        return mMaintenanceMessage;
    }

}
