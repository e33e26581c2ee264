/*
 * Empty HoldManager.HoldListener covering the hold lifecycle: create, update with a voucher code,
 * release, a remaining-time tick in seconds, expiry and loading an existing hold. Subclasses
 * override the callbacks they care about; the others are ignored.
 */
package com.brironex.BriroNex.manager.simplelisteners;

import com.brironex.BriroNex.manager.HoldManager;
import com.brironex.data.hold.Hold;
import com.brironex.data.hold.HoldType;
import com.brironex.server.ServerResponse;

public class SimpleHoldListener implements HoldManager.HoldListener {
    @Override public void onHoldCreateSuccess(Hold hold, HoldType holdType, int holdId) {}
    @Override public void onHoldCreateFailed(ServerResponse response, HoldType holdType) {}
    @Override public void onHoldUpdateSuccess(Hold hold, String voucherCode) {}
    @Override public void onHoldUpdateFailed(ServerResponse response) {}
    @Override public void onHoldReleased(int holdId) {}
    @Override public void onHoldReleaseFailed() {}
    @Override public void onHoldRemainingTimeChanged(Long remainingSeconds) {}
    @Override public void onHoldExpired() {}
    @Override public void onExistingHoldLoaded() {}
}
