/*
 * Empty OffersManager.OffersListener; subclasses override what they need. Each single-offer patch
 * reports start, success or failure with the offer id, while decline-all has its own three
 * callbacks without ids.
 */
package com.brironex.BriroNex.manager.simplelisteners;

import com.brironex.BriroNex.manager.OffersManager;
import com.brironex.server.ServerResponse;

public class SimpleOffersListener implements OffersManager.OffersListener {
    @Override public void onOffersLoadSuccess() {}
    @Override public void onOffersLoadFail(ServerResponse errorResponse) {}
    @Override public void onOfferPatchStart(int offerId) {}
    @Override public void onOfferPatchSuccess(int offerId) {}
    @Override public void onOfferPatchFail(int offerId) {}
    @Override public void onDeclineAllStart() {}
    @Override public void onDeclineAllSuccess() {}
    @Override public void onDeclineAllFail() {}
}
