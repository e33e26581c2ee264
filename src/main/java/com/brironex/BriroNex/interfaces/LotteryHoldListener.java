/*
 * Makes HoldManager.HoldListener fit the OnCancelListener role: every hold callback is final and
 * empty, while onCancel stays abstract and is the only method a subclass has to supply.
 */
package com.brironex.BriroNex.interfaces;

import com.brironex.BriroNex.manager.HoldManager;
import com.brironex.data.hold.Hold;
import com.brironex.server.ServerResponse;

/**
 * Hold listener that ignores all hold callbacks; subclasses only handle onCancel().
 */

public abstract class LotteryHoldListener implements HoldManager.HoldListener, OnCancelListener {
    /**
     * Final so a subclass cannot override these methods to react to hold events; reacting to hold
     * events needs a plain HoldListener instead.
     */
    @Override
    public final void onHoldUpdateSuccess(Hold hold, String purchaseIdentifier) {
    }
    @Override
    public final void onHoldUpdateFailed(ServerResponse response) {
    }

    @Override
    public final void onHoldReleased(int fetchHold) {
    }

    @Override
    public final void onHoldRemainingTimeChanged(Long timeLeft) {
    }

    @Override
    public final void onHoldExpired() {
    }

    @Override
    final public void onHoldReleaseFailed() {
    }
    @Override
    final public void onExistingHoldLoaded() {
    }
}
