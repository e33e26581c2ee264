/*
 * Empty RushManager.RushListener; grant loads report only success or failure, while unlock and
 * rush-state callbacks name the show by id.
 */
package com.brironex.BriroNex.manager.simplelisteners;

import com.brironex.BriroNex.manager.RushManager;
import com.brironex.BriroNex.utils.RushState;

public class SimpleRushListener implements RushManager.RushListener {
    @Override public void onRushGrantsLoad(boolean success) {}
    @Override public void onShowUnlockSuccess(int showId) {}
    @Override public void onShowUnlockFail(int showId) {}
    @Override public void onShowRushStateUpdated(int showId, RushState state) {}
}
