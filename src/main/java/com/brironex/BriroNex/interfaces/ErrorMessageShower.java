/*
 * Contract for showing an error dialog, either from a plain title and message or from a server
 * response.
 */
package com.brironex.BriroNex.interfaces;

import com.brironex.server.ServerResponse;

public interface ErrorMessageShower {
    void showErrorMessageDialog(String errorTitle, String errorMessage);
    void showServerErrorMessageDialog(ServerResponse response);
}
