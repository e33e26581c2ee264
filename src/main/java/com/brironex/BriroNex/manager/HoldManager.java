/*
 * Each hold request type (create, patch, delete) keeps its latest call in a field, and the is…ing
 * checks read that call's progress. Every callback updates the single mHold and then notifies the
 * registered HoldListeners. Only setHold and clearHold write mHold, and together they keep the
 * saved id in preferences and the main-thread countdown in step with it. The constructor registers
 * with OrdersManager and reads PreferencesManager, so both must exist before initialize.
 */
package com.brironex.BriroNex.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brironex.BriroNex.interfaces.LotteryHoldListener;
import com.brironex.BriroNex.interfaces.OnCancelListener;
import com.brironex.BriroNex.manager.simplelisteners.SimpleOrdersListener;
import com.brironex.data.InventoryItem;
import com.brironex.data.Order;
import com.brironex.data.SelectedSeat;
import com.brironex.data.hold.Hold;
import com.brironex.data.hold.HoldType;
import com.brironex.server.ServerCallBase;
import com.brironex.server.ServerResponse;
import com.brironex.server.api.call.ApiCreateHold;
import com.brironex.server.api.call.ApiDeleteHold;
import com.brironex.server.api.call.ApiGetHold;
import com.brironex.server.api.call.ApiPatchHold;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiHoldParser;
import com.brironex.server.api.response.parser.ApiNullParser;

import java.util.List;
import java.util.function.Consumer;

import org.json.JSONArray;

import timber.log.Timber;

/**
 * Singleton that keeps the one current hold: creates, updates and releases it, counts down its
 * time each second and drops it when it expires or is bought. Its id is saved, so a hold still
 * running after a restart is loaded again (onExistingHoldLoaded).
 */
public class HoldManager extends ObservableBase<HoldManager.HoldListener> {
    /**
     * Preference key for the current hold's id; -1 is read as no saved hold.
     */
    private static final String HOLD_ID_KEY = "current_hold_id";
    private static HoldManager sInstance;

    /**
     * The handler is bound to the main looper, so each tick and the listener calls it makes run on
     * the main thread whoever set the hold.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Hold mHold;
    /**
     * The latest create call is kept after it finishes, so isHoldCreating checks isInProgress and
     * not just null.
     */
    private ApiCreateHold mApiCreateHold;
    private ApiPatchHold mApiPatchHold;
    private ApiDeleteHold mApiDeleteHold;
    /** Also told of the result of the hold being created, besides the registered listeners. */
    private HoldListener mCreateListener;

    /** OrdersManager must be initialized first. */
    public static void initialize() {
        if (sInstance == null) {
            sInstance = new HoldManager();
        }
    }

    public static HoldManager getInstance() {
        return sInstance;
    }

    private HoldManager() {
        OrdersManager.getInstance().addListener(mOrdersListener);
        // A saved id means a hold may still be running. Fetching it hands the result to
        // mGetHoldCallback, which restores mHold and the countdown.
        int holdId = PreferencesManager.getInstance().getInt(HOLD_ID_KEY, -1);
        if (holdId != -1) {
            new ApiGetHold(holdId, mGetHoldCallback).send();
        }
    }

    public Hold getHold() {
        return mHold;
    }

    /** Seconds left on the current hold, or null without one. */
    public Long getRemainingTime() {
        if (mHold == null) return null;
        // Integer division drops the fraction, so 90,500 ms left gives 90 s. A hold already past
        // its expiry gives 0, never a negative number.
        return Math.max(0, (mHold.getExpirationTime() - System.currentTimeMillis()) / 1000);
    }

    public boolean isHoldCreating() {
        return mApiCreateHold != null && mApiCreateHold.isInProgress();
    }

    public boolean isHoldUpdating() {
        return mApiPatchHold != null && mApiPatchHold.isInProgress();
    }

    public boolean isHoldReleasing() {
        return mApiDeleteHold != null && mApiDeleteHold.isInProgress();
    }

    public void holdSeatsForRegular(int showtimeId, int numTickets, InventoryItem inventoryItem, boolean releaseExistingHold) {
        ApiCreateHold call = new ApiCreateHold(mCreateHoldCallback, HoldType.REGULAR);
        call.addParam("showtimeId", showtimeId);
        call.addParam("inventoryItemId", inventoryItem.getId());
        call.addParam("quantity", numTickets);
        createHold(call, releaseExistingHold, null, null);
    }

    /**
     * The quantity is the seat count, so 3 selected seats send 3 ids and a quantity of 3.
     */
    public void holdSpecificSeatsForRegular(int showtimeId, List<SelectedSeat> seats, boolean releaseExistingHold) {
        JSONArray seatIds = new JSONArray();
        for (SelectedSeat seat : seats) seatIds.put(seat.getId());
        ApiCreateHold call = new ApiCreateHold(mCreateHoldCallback, HoldType.REGULAR);
        call.addParam("showtimeId", showtimeId);
        call.addParam("seats", seatIds);
        call.addParam("quantity", seats.size());
        createHold(call, releaseExistingHold, null, null);
    }

    public void holdSeatsForOffer(Context context, int offerId, String customerId, boolean releaseExistingHold, OnCancelListener cancelListener) {
        ApiCreateHold call = new ApiCreateHold(mCreateHoldCallback, HoldType.OFFER);
        call.addParam("offerId", offerId);
        call.addParam("customerId", customerId);
        createHold(call, releaseExistingHold, null, cancelListener);
    }

    public void holdSeatsForLottery(Context context, int lotteryEntryId, String customerId, boolean releaseExistingHold, LotteryHoldListener listener) {
        ApiCreateHold call = new ApiCreateHold(mCreateHoldCallback, HoldType.LOTTERY);
        call.addParam("lotteryEntryId", lotteryEntryId);
        call.addParam("customerId", customerId);
        // One listener is passed as both the one-off create listener and the cancel listener.
        createHold(call, releaseExistingHold, listener, listener);
    }

    public void holdSeatsForHoldBodyId(String holdBodyId, boolean releaseExistingHold, HoldListener listener) {
        // With no type on the call, the create callback takes the type from the returned hold, or
        // REGULAR on failure.
        ApiCreateHold call = new ApiCreateHold(mCreateHoldCallback, null);
        call.addParam("holdBodyId", holdBodyId);
        createHold(call, releaseExistingHold, listener, null);
    }

    /** Only one hold is created at a time; a request made meanwhile is dropped and cancelled. */
    private void createHold(ApiCreateHold call, boolean releaseExistingHold, HoldListener listener, OnCancelListener cancelListener) {
        if (isHoldCreating()) {
            // mCreateListener is left as is, so the pending create's listener still gets its own
            // result.
            if (cancelListener != null) cancelListener.onCancel();
            return;
        }
        if (releaseExistingHold && mHold != null) {
            // The release is sent and the create follows without waiting. The delete callback
            // clears mHold only while its id still matches, so a new hold set first is kept.
            releaseSeats(mHold.getId());
        }
        // The voucher is added to every create request, whatever VoucherManager holds at that
        // moment.
        call.addParam("voucher", VoucherManager.getInstance().getVoucherCode());
        // Held until the create callback, which takes it and sets the field to null before
        // notifying anyone.
        mCreateListener = listener;
        mApiCreateHold = call;
        call.send();
    }

    public void updateHold(Context context, int holdId, String voucherCode) {
        patchHold(new ApiPatchHold(holdId, voucherCode, mPatchHoldCallback));
    }

    /** Sends the credits to use with the hold, and the voucher unless it is null. */
    public void updateHold(Context context, int holdId, float credits, String voucherCode) {
        ApiPatchHold call = new ApiPatchHold(holdId, voucherCode, mPatchHoldCallback);
        call.addParam("credits", credits);
        patchHold(call);
    }

    private void patchHold(ApiPatchHold call) {
        if (mApiPatchHold != null) mApiPatchHold.cancel();
        mApiPatchHold = call;
        call.send();
    }

    public void releaseSeats(int holdId) {
        // A release is ignored while another is in flight, even one for a different hold id.
        if (isHoldReleasing()) return;
        mApiDeleteHold = new ApiDeleteHold(holdId, mDeleteHoldCallback);
        mApiDeleteHold.send();
    }

    private void dispatch(Consumer<HoldListener> action) {
        notifyAll(action);
    }

    /** Also the hold a repository made (rush): checkout reads it from here. */
    public void setHold(Hold hold) {
        mHold = hold;
        PreferencesManager.getInstance().putInt(HOLD_ID_KEY, hold.getId());
        // Removing the tick before posting it keeps a single countdown chain running, and the
        // first tick fires right away.
        mHandler.removeCallbacks(mTick);
        mHandler.post(mTick);
    }

    private void clearHold() {
        mHold = null;
        PreferencesManager.getInstance().remove(false, HOLD_ID_KEY);
        mHandler.removeCallbacks(mTick);
    }

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Null means the hold was cleared between ticks. Returning without reposting ends the
            // chain.
            Long remaining = getRemainingTime();
            if (remaining == null) return;
            // Because seconds are truncated, a hold with 0.9 s left already reads 0. It is cleared
            // before listeners hear onHoldExpired.
            if (remaining <= 0) {
                clearHold();
                dispatch(HoldListener::onHoldExpired);
                return;
            }
            dispatch(l -> l.onHoldRemainingTimeChanged(remaining));
            // The tick reposts itself each second until expiry or clearHold removes it.
            mHandler.postDelayed(this, 1000);
        }
    };

    private final ApiCallback<ApiHoldParser> mGetHoldCallback = new ApiCallback<ApiHoldParser>() {
        @Override
        public void onSuccess(ServerCallBase call, ApiHoldParser parser) {
            setHold(parser.getHold());
            // Sent after setHold, so getHold already returns the reloaded hold.
            dispatch(HoldListener::onExistingHoldLoaded);
        }

        @Override
        public void onFail(ServerCallBase call, ServerResponse response) {
            // An expired or bought hold is gone for good; other failures keep the id for next time.
            if (response.getResponseCode() == 404 || response.getResponseCode() == 410) {
                PreferencesManager.getInstance().remove(false, HOLD_ID_KEY);
            }
        }
    };

    private final ApiCallback<ApiHoldParser> mCreateHoldCallback = new ApiCallback<ApiHoldParser>() {
        @Override
        public void onSuccess(ServerCallBase call, ApiHoldParser parser) {
            // The created hold becomes current and its countdown starts before any listener is
            // told.
            Hold hold = parser.getHold();
            HoldType type = ((ApiCreateHold) call).getHoldType();
            // The call's own type wins. Calls made by holdSeatsForHoldBodyId carry none, so the
            // hold's type is used.
            HoldType holdType = type != null ? type : hold.getHoldType();
            setHold(hold);
            HoldListener listener = mCreateListener;
            mCreateListener = null;
            // The caller's listener hears first, then every registered listener.
            if (listener != null) listener.onHoldCreateSuccess(hold, holdType, hold.getId());
            dispatch(l -> l.onHoldCreateSuccess(hold, holdType, hold.getId()));
        }

        @Override
        public void onFail(ServerCallBase call, ServerResponse response) {
            HoldType type = ((ApiCreateHold) call).getHoldType();
            // With no type on the call, a failure is reported as REGULAR.
            HoldType holdType = type != null ? type : HoldType.REGULAR;
            Timber.w("Hold create failed: %s", response.getErrorName());
            HoldListener listener = mCreateListener;
            mCreateListener = null;
            if (listener != null) listener.onHoldCreateFailed(response, holdType);
            dispatch(l -> l.onHoldCreateFailed(response, holdType));
        }
    };

    private final ApiCallback<ApiHoldParser> mPatchHoldCallback = new ApiCallback<ApiHoldParser>() {
        @Override
        public void onSuccess(ServerCallBase call, ApiHoldParser parser) {
            Hold hold = parser.getHold();
            // The result replaces mHold only while it is still the current hold. Listeners hear of
            // the update either way.
            if (mHold != null && mHold.getId() == hold.getId()) setHold(hold);
            dispatch(l -> l.onHoldUpdateSuccess(hold, hold.getVoucherCode()));
        }

        @Override
        public void onFail(ServerCallBase call, ServerResponse response) {
            dispatch(l -> l.onHoldUpdateFailed(response));
        }
    };

    private final ApiCallback<ApiNullParser> mDeleteHoldCallback = new ApiCallback<ApiNullParser>() {
        @Override
        public void onSuccess(ServerCallBase call, ApiNullParser parser) {
            // The delete response has no body, so the hold id comes from the call.
            int holdId = ((ApiDeleteHold) call).getHoldId();
            // Only the current hold is cleared. onHoldReleased still goes out for any other id.
            if (mHold != null && mHold.getId() == holdId) clearHold();
            dispatch(l -> l.onHoldReleased(holdId));
        }

        @Override
        public void onFail(ServerCallBase call, ServerResponse response) {
            dispatch(HoldListener::onHoldReleaseFailed);
        }
    };

    /** A bought hold is done with. */
    private final OrdersManager.OrdersListener mOrdersListener = new SimpleOrdersListener() {
        @Override
        public void onOrderCreateSuccess(Order order, boolean isFirst, int holdId) {
            // The bought hold is cleared without notifying listeners, which stops its countdown
            // and drops the saved id.
            if (mHold != null && mHold.getId() == holdId) clearHold();
        }
    };

    //---------- listeners ----------//
    public interface HoldListener {
        void onHoldCreateSuccess(Hold hold, HoldType holdType, int holdId);
        void onHoldCreateFailed(ServerResponse response, HoldType holdType);

        void onHoldUpdateSuccess(Hold hold, String voucherCode);
        void onHoldUpdateFailed(ServerResponse response);

        void onHoldReleased(int holdId);
        void onHoldReleaseFailed();

        /** Seconds left, every second while a hold runs. */
        void onHoldRemainingTimeChanged(Long remainingSeconds);
        /**
         * Sent after mHold is cleared, so getHold returns null inside it.
         */
        void onHoldExpired();

        void onExistingHoldLoaded();
    }
}
