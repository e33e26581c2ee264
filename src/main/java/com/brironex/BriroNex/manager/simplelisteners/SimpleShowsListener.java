/*
 * Empty ShowsManager.ShowsListener for subclasses that handle some callbacks only. Show loads and
 * rush updates are keyed by show id, customer reviews arrive as a map keyed by an integer, and a
 * failed post carries no details.
 */
package com.brironex.BriroNex.manager.simplelisteners;

import com.brironex.BriroNex.manager.ShowsManager;
import com.brironex.data.CustomerShowReview;
import com.brironex.data.Show;
import com.brironex.server.ServerResponse;

import java.util.HashMap;

public class SimpleShowsListener implements ShowsManager.ShowsListener {
    @Override public void onShowLoaded(Show show) {}
    @Override public void onShowLoadFailed(int id, ServerResponse errorResponse) {}
    @Override public void onShowRushUpdate(int showId) {}
    @Override public void onCustomerReviewsLoaded(HashMap<Integer, CustomerShowReview> customerShowReviews) {}
    @Override public void onCustomerReviewPosted(CustomerShowReview customerShowReview) {}
    @Override public void onCustomerReviewPostFailed() {}
}
