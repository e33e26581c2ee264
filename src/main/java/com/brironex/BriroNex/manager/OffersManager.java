/*
 * Holds the signed-in user's offers fetched from the server and changes their status, reporting
 * each step to registered OffersListener observers. The constructor registers with UserManager, so
 * a successful login starts loadOffers and a failed one empties the list. Loads and status patches
 * each allow one call in flight, and requests made while one runs are dropped without notice.
 * declineAllOffers chains patch calls: the patch callback removes each declined offer and calls
 * declineNext until the list is empty or a call fails. initialize must run once before getInstance
 * returns an instance.
 */
package com.brironex.BriroNex.manager;

import com.brironex.BriroNex.manager.simplelisteners.SimpleUserListener;
import com.brironex.data.Offer;
import com.brironex.data.OfferStatus;
import com.brironex.server.ServerCallBase;
import com.brironex.server.ServerResponse;
import com.brironex.server.api.call.ApiGetOffers;
import com.brironex.server.api.call.ApiPatchOffer;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.error.NotLoggedInApiError;
import com.brironex.server.api.response.parser.ApiOfferParser;
import com.brironex.server.api.response.parser.ApiOffersParser;

import java.util.ArrayList;

public class OffersManager extends ObservableBase<OffersManager.OffersListener> {
    private static OffersManager sInstance;

    private ApiGetOffers mApiGetOffers;
    private ApiPatchOffer mApiPatchOffer;
    private ArrayList<Offer> mOffers = new ArrayList<>();
    /**
     * True only while a decline-all sequence runs; it switches the patch callbacks from per-offer
     * notifications to the sequence's own success and fail events.
     */
    private boolean mIsDecliningAll = false;

    public static void initialize() {
        if (sInstance == null) {
            sInstance = new OffersManager();
        }
    }
    public static OffersManager getInstance() {
        return sInstance;
    }

    /**
     * Registering here means the manager follows login changes for its whole lifetime, starting
     * from the first initialize call.
     */
    private OffersManager() {
        UserManager.getInstance().addListener(mUserListener);
    }

    public void loadOffers() {
        // Without a login no request goes out; listeners get a load failure carrying
        // NotLoggedInApiError instead.
        if (!UserManager.getInstance().isLoggedIn()) {
            notifyOffersLoadFail(new NotLoggedInApiError());
            return;
        }

        // A second call while a load is running returns silently; its caller hears only the result
        // of the call already running.
        boolean apiInProgress = mApiGetOffers != null && mApiGetOffers.isInProgress();
        if (apiInProgress) {
            return;
        }

        mApiGetOffers = new ApiGetOffers(mGetOffersCallback);
        mApiGetOffers.send();
    }
    /**
     * Returns the held list itself; each successful load swaps in a new list, so a reference kept
     * from before still points at the old offers.
     */
    public ArrayList<Offer> getOffers() {
        return mOffers;
    }
    /**
     * Linear search returning the first offer with that id, or null if the current list has none.
     */
    public Offer getOffer(int offerId) {
        for (int i = 0; i < mOffers.size(); i++) {
            if (mOffers.get(i).getId() == offerId) {
                return mOffers.get(i);
            }
        }
        return null;
    }

    public void patchOffer(int offerId, Boolean isPrepay, OfferStatus offerStatus) {
        // With no status the patch is sent without a callback and outside the single-call guard,
        // carrying the prepay flag and a null status; mApiPatchOffer is untouched and no listener
        // hears about it.
        if (offerStatus == null) {
            new ApiPatchOffer(null, offerId, isPrepay, null).send();
            return;
        }

        // Only one status patch runs at a time; a call made while one is in flight is dropped
        // without any notification.
        boolean apiInProgress = mApiPatchOffer != null && mApiPatchOffer.isInProgress();
        if (apiInProgress) {
            return;
        }

        mApiPatchOffer = new ApiPatchOffer(mPatchOfferCallback, offerId, isPrepay, offerStatus);
        // Start is reported before the request goes out, and it is also reported for each offer
        // that a decline-all sequence patches.
        notifyOfferPatchStart(offerId);
        mApiPatchOffer.send();
    }
    public void declineAllOffers() {
        // A repeated call during a running sequence is ignored rather than starting a second
        // chain.
        if (mIsDecliningAll) {
            return;
        }

        mIsDecliningAll = true;
        notifyDeclineAllStart();
        declineNext();
    }
    /**
     * Each step declines the offer at index 0, and the success callback removes it, so the next
     * step sees the following offer. Example: offers with ids 5 and 8 give patch 5, removal, patch
     * 8, removal, then an empty list and onDeclineAllSuccess. With no offers at the start, success
     * is reported at once.
     */
    private void declineNext() {
        if (mApiPatchOffer != null) {
            mApiPatchOffer.cancel();
        }

        if (mOffers.size() == 0) {
            mIsDecliningAll = false;
            notifyDeclineAllSuccess();
            return;
        }

        Offer offer = mOffers.get(0);
        patchOffer(offer.getId(), null, OfferStatus.DECLINED);
    }

    private ApiCallback<ApiOffersParser> mGetOffersCallback = new ApiCallback<ApiOffersParser>() {
        @Override
        public void onSuccess(ServerCallBase apiCall, ApiOffersParser apiOffersParser) {
            // Replaces the list instance instead of refilling the old one.
            mOffers = apiOffersParser.getOffers();
            notifyOffersLoadSuccess();
        }
        @Override
        public void onFail(ServerCallBase apiCall, ServerResponse errorResponse) {
            notifyOffersLoadFail(errorResponse);
        }
    };
    private ApiCallback<ApiOfferParser> mPatchOfferCallback = new ApiCallback<ApiOfferParser>() {
        @Override
        public void onSuccess(ServerCallBase apiCall, ApiOfferParser apiOfferParser) {
            ApiPatchOffer apiPatchOffer = (ApiPatchOffer)apiCall;
            int offerId = apiPatchOffer.getOfferId();

            // Only a declined offer leaves the list; for any other status the list is left as it
            // is.
            if (apiPatchOffer.getStatus() == OfferStatus.DECLINED) {
                for (int i = 0; i < mOffers.size(); i++) {
                    if (mOffers.get(i).getId() == offerId) {
                        Offer offer = mOffers.get(i);
                        mOffers.remove(i);
                        break;
                    }
                }
            }

            // During decline-all the per-offer success is not announced; the chain moves on to the
            // next offer instead.
            if (mIsDecliningAll) {
                declineNext();
            } else {
                notifyOfferPatchSuccess(offerId);
            }
        }
        @Override
        public void onFail(ServerCallBase apiCall, ServerResponse errorResponse) {
            // A failed step ends the whole sequence; offers declined before it stay removed from
            // the list.
            if (mIsDecliningAll) {
                mIsDecliningAll = false;
                notifyDeclineAllFail();
            } else {
                ApiPatchOffer apiPatchOffer = (ApiPatchOffer)apiCall;
                int offerId = apiPatchOffer.getOfferId();
                notifyOfferPatchFail(offerId);
            }
        }
    };

    private UserManager.UserListener mUserListener = new SimpleUserListener() {
        @Override
        public void onUserLogin(boolean isSuccess) {
            // A failed login empties the current list in place, so references obtained earlier
            // from getOffers see it empty too.
            if (isSuccess) {
                loadOffers();
            } else {
                mOffers.clear();
            }
        }
    };

    //---------- listeners ----------//
    public interface OffersListener {
        void onOffersLoadSuccess();
        void onOffersLoadFail(ServerResponse errorResponse);

        void onOfferPatchStart(int offerId);
        void onOfferPatchSuccess(int offerId);
        void onOfferPatchFail(int offerId);

        void onDeclineAllStart();
        void onDeclineAllSuccess();
        void onDeclineAllFail();
    }
    /**
     * Each notify method walks the listener entries from last to first and skips any entry whose
     * reference yields null.
     */
    private void notifyOffersLoadSuccess() {
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            OffersListener listener = mListeners.get(i).get();
            if (listener != null) {
                listener.onOffersLoadSuccess();
            }
        }
    }
    private void notifyOffersLoadFail(ServerResponse errorResponse) {
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            OffersListener listener = mListeners.get(i).get();
            if (listener != null) {
                listener.onOffersLoadFail(errorResponse);
            }
        }
    }
    private void notifyOfferPatchStart(int offerId) {
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            OffersListener listener = mListeners.get(i).get();
            if (listener != null) {
                listener.onOfferPatchStart(offerId);
            }
        }
    }
    private void notifyOfferPatchSuccess(int offerId) {
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            OffersListener listener = mListeners.get(i).get();
            if (listener != null) {
                listener.onOfferPatchSuccess(offerId);
            }
        }
    }
    private void notifyOfferPatchFail(int offerId) {
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            OffersListener listener = mListeners.get(i).get();
            if (listener != null) {
                listener.onOfferPatchFail(offerId);
            }
        }
    }
    private void notifyDeclineAllStart() {
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            OffersListener listener = mListeners.get(i).get();
            if (listener != null) {
                listener.onDeclineAllStart();
            }
        }
    }
    private void notifyDeclineAllSuccess() {
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            OffersListener listener = mListeners.get(i).get();
            if (listener != null) {
                listener.onDeclineAllSuccess();
            }
        }
    }
    private void notifyDeclineAllFail() {
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            OffersListener listener = mListeners.get(i).get();
            if (listener != null) {
                listener.onDeclineAllFail();
            }
        }
    }
}
