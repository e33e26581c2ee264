/*
 * Implements ShowGroupsManager.ShowGroupsListener with an empty failure handler, so show-group
 * load failures are silently ignored.
 */
package com.brironex.BriroNex.manager.simplelisteners;

import com.brironex.BriroNex.manager.ShowGroupsManager;
import com.brironex.server.ServerResponse;

public class SimpleShowGroupsListener implements ShowGroupsManager.ShowGroupsListener {

    @Override
    public void onShowGroupLoadFailed(int requestID, ServerResponse serverResp) {

    }
}
