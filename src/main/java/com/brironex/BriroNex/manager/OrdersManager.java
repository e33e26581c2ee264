/*
 * Keeps the signed-in user's orders and lottery entries in memory, loads them from the server and
 * caches the raw JSON on disk, and broadcasts every change to registered OrdersListener objects.
 * Two fetches run side by side, and their callbacks use the mLoadedOrders and mLoadedLotteries
 * flags so that the combined list is rebuilt and announced only once both have arrived. Patches,
 * lottery declines, order creation, single-order loads and pass requests each send an Api call,
 * and the matching ApiCallback field updates mOrders, mLotteryEntries and mOrdersAndLottery before
 * calling the notify methods. A login listener starts the fetches on sign-in and wipes memory and
 * disk on sign-out. initialize must run before getInstance returns a manager.
 */
package com.brironex.BriroNex.manager;

import android.content.Context;
import android.net.Uri;

import com.brironex.BriroNex.manager.simplelisteners.SimpleUserListener;
import com.brironex.BriroNex.utils.OfflineUtils;
import com.brironex.data.LotteryEntry;
import com.brironex.data.LotteryStatus;
import com.brironex.data.MinifiedCustomer;
import com.brironex.data.Order;
import com.brironex.data.OrderBase;
import com.brironex.data.Ticket;
import com.brironex.server.ServerCallBase;
import com.brironex.server.ServerResponse;
import com.brironex.server.api.call.ApiCreateOrder;
import com.brironex.server.api.call.ApiGetGooglePasses;
import com.brironex.server.api.call.ApiGetLotteryEntries;
import com.brironex.server.api.call.ApiGetOrder;
import com.brironex.server.api.call.ApiGetOrders;
import com.brironex.server.api.call.ApiPatchLotteryEntry;
import com.brironex.server.api.call.ApiPatchOrder;
import com.brironex.server.api.call.ApiPostAssignedCustomer;
import com.brironex.server.api.call.ApiPostTicketProtectionRedemption;
import com.brironex.server.api.call.ApiResendLotteryConfirmationEmail;
import com.brironex.server.api.call.ApiResendOrderConfirmationEmail;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiEmptyParser;
import com.brironex.server.api.response.parser.ApiGooglePassParser;
import com.brironex.server.api.response.parser.ApiLotteryEntriesParser;
import com.brironex.server.api.response.parser.ApiLotteryEntryParser;
import com.brironex.server.api.response.parser.ApiOrderParser;
import com.brironex.server.api.response.parser.ApiOrdersParser;
import com.brironex.server.api.response.parser.ApiTicketProtectionRedemptionParser;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Singleton manager built on ObservableBase, so each state change reaches OrdersListener objects
 * through the notify methods at the bottom; the lists it exposes are the live ones it mutates.
 */
@SuppressWarnings("FieldCanBeLocal")
public class OrdersManager extends ObservableBase<OrdersManager.OrdersListener> {

    /**
     * Set when the orders response arrives before the lottery response, so that the lottery
     * callback can finish the pair; reset whenever a new orders request is sent or the pair
     * completes.
     */
    public boolean mLoadedOrders;
    /**
     * Mirror of mLoadedOrders for the lottery side of the two-fetch handshake.
     */
    public boolean mLoadedLotteries;
    /**
     * True once orders.json has been parsed into memory; a failed server fetch then skips a second
     * disk load, and a successful fetch clears it again.
     */
    public boolean mLoadedOrdersFromLocalStorage;
    /**
     * Same role as mLoadedOrdersFromLocalStorage, for lottery_entries.json.
     */
    public boolean mLoadedLotteriesFromLocalStorage;

    /**
     * Rebuilt by updateAllOrders as all orders followed by all lottery entries; listeners receive
     * this very instance, so its contents change under them on each rebuild.
     */
    public ArrayList<OrderBase> mOrdersAndLottery = new ArrayList<>();
    /**
     * Replaced wholesale by each successful orders fetch; single orders are swapped in by
     * addOrUpdateOrder, which depends on Order equality to remove the old copy.
     */
    public ArrayList<Order> mOrders = new ArrayList<>();
    public ArrayList<LotteryEntry> mLotteryEntries = new ArrayList<>();
    /**
     * Guards the decline-all run so that only one runs at a time, and makes the lottery patch
     * callback chain to the next entry instead of notifying per entry.
     */
    public boolean mIsDecliningAllLotteries = false;
    /**
     * Queue for decline-all; the head is the entry being patched and is removed only when its
     * patch succeeds.
     */
    public ArrayList<LotteryEntry> mLotteryEntriesToDecline = new ArrayList<>();

    /**
     * Last-sent call objects, kept so that isInProgress can be checked before sending another; a
     * fresh object is built for every send.
     */
    public ApiGetOrders mApiGetOrders;
    public ApiGetLotteryEntries mApiGetLotteryEntries;
    public ApiGetGooglePasses mApiGetGooglePasses;
    public ApiPatchOrder mApiPatchOrder;
    public ApiPatchLotteryEntry mApiPatchLotteryEntry;
    public ApiPostAssignedCustomer mApiPostAssignedCustomer;
    public ApiCreateOrder mApiCreateOrder;

    /**
     * Assigned once by initialize and returned by getInstance.
     */
    public static OrdersManager sInstance;
    /**
     * Context handed to every disk read, write and delete for the cache files.
     */
    public static Context mContext;

    /**
     * On login both fetches start; on logout all three in-memory lists are emptied and both cache
     * files deleted, so the next account starts with nothing.
     */
    public UserManager.UserListener mUserListener = new SimpleUserListener() {
        @Override
        public void onUserLogin(boolean isLoggedIn) {
            if (isLoggedIn) {
                loadOrdersAndLotteryEntries();
            } else {
                mOrders.clear();
                mLotteryEntries.clear();
                mOrdersAndLottery.clear();
                clearLocalStorage();
            }
        }
    };

    /**
     * Callbacks delivered by the notify methods; most server operations have a success and a
     * failure method.
     */
    public interface OrdersListener {

        void onOrdersLoaded(ArrayList<Order> orders);

        void onOrderLoaded(Order order);

        void onOrderLoadFailed(int orderId, ServerResponse response);

        void onLotteryEntriesLoaded(ArrayList<LotteryEntry> lotteryEntries);

        void onOrdersAndLotteryLoaded(ArrayList<OrderBase> ordersAndLottery);

        void onOrdersAndLotteryLoadFailed();

        void onOrderPatchStart(Order order);

        void onOrderPatchSuccess(Order order);

        void onOrderPatchFail(int orderId, ServerResponse response);

        void onLotteryEntryPatchStart(LotteryEntry lotteryEntry);

        void onLotteryEntryPatchSuccess(LotteryEntry lotteryEntry);

        void onLotteryEntryPatchFail(int entryId, ServerResponse response);

        void onAllLotteryEntriesDeclined();

        void onAllLotteryEntriesDeclineFailed(ServerResponse response);

        void onGooglePassCreateSuccess(Uri passUri);

        void onGooglePassCreateFail(ServerResponse response);

        void onTicketProtectionRedeemed(String message, String title);

        void onTicketProtectionRedeemedFail(ServerResponse response);

        /**
         * isFirst comes from the create-order response and holdId from the request, so a listener
         * can match the result to the hold it submitted.
         */
        void onOrderCreateSuccess(Order order, boolean isFirst, int holdId);

        void onOrderCreateFail(int holdId, ServerResponse response);
    }

    /**
     * Orders fetch result: mOrders is replaced, the raw JSON is cached with images downloaded, and
     * onOrdersLoaded fires. Example: if lotteries returned first, mLoadedLotteries is true, so
     * this call rebuilds the combined list, fires onOrdersAndLotteryLoaded and clears that flag;
     * otherwise it sets mLoadedOrders and leaves completion to the lottery callback.
     */
    public ApiCallback<ApiOrdersParser> mOrdersCallback = new ApiCallback<ApiOrdersParser>() {
        @Override
        public void onSuccess(ServerCallBase call, ApiOrdersParser parser) {
            mOrders = parser.getOrders();
            saveOrdersToLocalStorage(mOrders, parser.getJsonString());
            notifyOrdersLoaded(mOrders);
            // Fresh server data now stands in for the cache, so a later failed fetch may fall back
            // to disk again.
            mLoadedOrdersFromLocalStorage = false;

            if (mLoadedLotteries) {
                updateAllOrders();
                notifyOrdersAndLotteryLoaded(mOrdersAndLottery);
                mLoadedLotteries = false;
            } else {
                mLoadedOrders = true;
            }
        }

        @Override
        public void onFail(ServerCallBase call, ServerResponse response) {
            // Disk fallback runs only if the cache isn't already loaded and nothing is shown, so
            // cached items are not appended twice to a filled list; the failure notification fires
            // either way.
            if (!mLoadedOrdersFromLocalStorage && mOrdersAndLottery.size() == 0) {
                loadOrdersOrLotteriesFromLocalStorage(true);
            }
            notifyOrdersAndLotteryLoadFailed();
        }
    };

    /**
     * Lottery fetch result, the mirror of mOrdersCallback: whichever of the two responses arrives
     * second rebuilds the combined list and fires onOrdersAndLotteryLoaded.
     */
    public ApiCallback<ApiLotteryEntriesParser> mLotteryEntriesCallback = new ApiCallback<ApiLotteryEntriesParser>() {
        @Override
        public void onSuccess(ServerCallBase call, ApiLotteryEntriesParser parser) {
            mLotteryEntries = parser.getLotteryEntries();
            saveLotteryEntriesToLocalStorage(mLotteryEntries, parser.getJsonString());
            notifyLotteryEntriesLoaded(mLotteryEntries);
            mLoadedLotteriesFromLocalStorage = false;

            if (mLoadedOrders) {
                updateAllOrders();
                notifyOrdersAndLotteryLoaded(mOrdersAndLottery);
                mLoadedOrders = false;
            } else {
                mLoadedLotteries = true;
            }
        }

        @Override
        public void onFail(ServerCallBase call, ServerResponse response) {
            // Same fallback rule as the orders failure path, reading lottery_entries.json instead.
            if (!mLoadedLotteriesFromLocalStorage && mOrdersAndLottery.size() == 0) {
                loadOrdersOrLotteriesFromLocalStorage(false);
            }
            notifyOrdersAndLotteryLoadFailed();
        }
    };

    /**
     * Shared by patchOrder and addAssignedCustomer; success swaps the returned order into mOrders,
     * which also fires onOrdersAndLotteryLoaded, and then fires onOrderPatchSuccess.
     */
    public ApiCallback<ApiOrderParser> mPatchOrderCallback = new ApiCallback<ApiOrderParser>() {
        @Override
        public void onSuccess(ServerCallBase call, ApiOrderParser parser) {
            Order order = parser.getOrder();
            addOrUpdateOrder(order);
            notifyOrderPatchSuccess(order);
        }

        @Override
        public void onFail(ServerCallBase call, ServerResponse response) {
            // The failing call's type decides where the order id comes from; any other call type
            // returns without notifying anyone.
            int orderId;
            if (call instanceof ApiPatchOrder) {
                orderId = ((ApiPatchOrder) call).getOrderId();
            } else if (call instanceof ApiPostAssignedCustomer) {
                orderId = ((ApiPostAssignedCustomer) call).getOrderId();
            } else {
                return;
            }

            notifyOrderPatchFail(orderId, response);
        }
    };

    /**
     * Success replaces the entry by remove-then-add, which depends on LotteryEntry equality, drops
     * it from the decline queue and rebuilds the combined list. During decline-all it moves on to
     * the next queued entry instead of sending a per-entry notification.
     */
    public ApiCallback<ApiLotteryEntryParser> mPatchLotteryCallback = new ApiCallback<ApiLotteryEntryParser>() {
        @Override
        public void onSuccess(ServerCallBase call, ApiLotteryEntryParser parser) {
            LotteryEntry lotteryEntry = parser.getLotteryEntry();
            mLotteryEntries.remove(lotteryEntry);
            mLotteryEntriesToDecline.remove(lotteryEntry);
            mLotteryEntries.add(lotteryEntry);
            updateAllOrders();
            if (mIsDecliningAllLotteries) {
                declineNextLotteryEntry();
            } else {
                notifyLotteryEntryPatchSuccess(lotteryEntry);
            }
        }

        @Override
        public void onFail(ServerCallBase call, ServerResponse response) {
            // One failure ends the whole decline-all run: the queue is emptied and only the
            // aggregate failure fires, while entries declined earlier in the run stay declined.
            if (mIsDecliningAllLotteries) {
                mIsDecliningAllLotteries = false;
                mLotteryEntriesToDecline.clear();
                notifyAllLotteryEntriesDeclineFailed(response);
            } else {
                // Cast holds because only patchLotteryEntry sends requests with this callback.
                notifyLotteryEntryPatchFail(((ApiPatchLotteryEntry) call).getEntryId(), response);
            }
        }
    };

    /**
     * After the new order is added, a full refresh is started so lottery entries and order state
     * are reloaded too; listeners hear of the creation as soon as that refresh is sent, before it
     * completes.
     */
    public ApiCallback<ApiOrderParser> mCreateOrderCallback = new ApiCallback<ApiOrderParser>() {
        @Override
        public void onSuccess(ServerCallBase call, ApiOrderParser parser) {
            ApiCreateOrder apiCall = (ApiCreateOrder) call;
            Order order = parser.getOrder();
            addOrUpdateOrder(order);
            loadOrdersAndLotteryEntries();
            notifyOrderCreateSuccess(order, parser.isFirstOrder(), apiCall.getHoldId());
        }

        @Override
        public void onFail(ServerCallBase call, ServerResponse response) {
            ApiCreateOrder apiCall = (ApiCreateOrder) call;
            notifyOrderCreateFail(apiCall.getHoldId(), response);
        }
    };

    /**
     * Single-order load from loadOrder: same add-then-refresh flow as order creation, then
     * onOrderLoaded.
     */
    public ApiCallback<ApiOrderParser> mGetOrderCallback = new ApiCallback<ApiOrderParser>() {
        @Override
        public void onSuccess(ServerCallBase call, ApiOrderParser parser) {
            Order order = parser.getOrder();
            addOrUpdateOrder(order);
            loadOrdersAndLotteryEntries();
            notifyOrderLoaded(order);
        }

        @Override
        public void onFail(ServerCallBase call, ServerResponse response) {
            ApiGetOrder apiCall = (ApiGetOrder) call;
            notifyOrderLoadFailed(apiCall.getOrderId(), response);
        }
    };

    /**
     * The parser's URI string is turned into an Android Uri for listeners to open.
     */
    public ApiCallback<ApiGooglePassParser> mCreateGooglePassCallback = new ApiCallback<ApiGooglePassParser>() {
        @Override
        public void onSuccess(ServerCallBase call, ApiGooglePassParser parser) {
            String uriString = parser.getUri();
            Uri saveUri = Uri.parse(uriString);
            notifyGooglePassCreated(saveUri);
        }

        @Override
        public void onFail(ServerCallBase call, ServerResponse response) {
            notifyGooglePassCreateFail(response);
        }
    };

    /**
     * Redemption success carries the server's message and title straight to listeners.
     */
    public ApiCallback<ApiTicketProtectionRedemptionParser> mRedeemTicketProtectionCallback = new ApiCallback<ApiTicketProtectionRedemptionParser>() {
        @Override
        public void onSuccess(ServerCallBase call, ApiTicketProtectionRedemptionParser parser) {
            notifyTicketProtectionRedeemedSuccess(parser.getMessage(), parser.getTitle());
        }

        @Override
        public void onFail(ServerCallBase call, ServerResponse response) {
            // Failure is reported twice, as a redemption failure and as a patch failure on the
            // request's order, so screens watching either event hear of it.
            notifyTicketProtectionRedeemedFail(response);
            ApiPostTicketProtectionRedemption call2 = (ApiPostTicketProtectionRedemption) call;
            notifyOrderPatchFail(call2.getOrder().getId(), response);
        }
    };

    /**
     * Registers for login changes and seeds memory from both cache files, so cached data is
     * present before any network call; in a new instance both flags are false, so both loads run.
     */
    public OrdersManager(Context context) {
        mContext = context;
        UserManager.getInstance().addListener(mUserListener);
        if (!mLoadedOrdersFromLocalStorage) {
            loadOrdersOrLotteriesFromLocalStorage(true);
        }
        if (!mLoadedLotteriesFromLocalStorage) {
            loadOrdersOrLotteriesFromLocalStorage(false);
        }
    }

    /**
     * True only while the most recent orders fetch is still running.
     */
    public boolean isLoadingOrders() {
        return mApiGetOrders != null && mApiGetOrders.isInProgress();
    }

    /**
     * Later calls keep the first instance and ignore their context.
     */
    public static void initialize(Context context) {
        if (sInstance == null) {
            sInstance = new OrdersManager(context);
        }
    }

    public static OrdersManager getInstance() {
        return sInstance;
    }

    /**
     * Does nothing when signed out. Each fetch is sent only if its previous call is not still
     * running, and sending resets that side's handshake flag; whichever response then arrives
     * second completes the pair.
     */
    public void loadOrdersAndLotteryEntries() {
        if (UserManager.getInstance().isLoggedIn()) {
            if (mApiGetOrders == null || !mApiGetOrders.isInProgress()) {
                mLoadedOrders = false;
                mApiGetOrders = new ApiGetOrders(mOrdersCallback);
                mApiGetOrders.send();
            }
            if (mApiGetLotteryEntries == null || !mApiGetLotteryEntries.isInProgress()) {
                mLoadedLotteries = false;
                mApiGetLotteryEntries = new ApiGetLotteryEntries(mLotteryEntriesCallback);
                mApiGetLotteryEntries.send();
            }
        }
    }

    /**
     * Refreshes lottery entries alone; the combined notification fires only if an orders response
     * has already set mLoadedOrders.
     */
    public void loadLotteryEntries() {
        if (UserManager.getInstance().isLoggedIn()) {
            if (mApiGetLotteryEntries == null || !mApiGetLotteryEntries.isInProgress()) {
                mLoadedLotteries = false;
                mApiGetLotteryEntries = new ApiGetLotteryEntries(mLotteryEntriesCallback);
                mApiGetLotteryEntries.send();
            }
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<Order> getOrders() {
        return mOrders;
    }

    public ArrayList<OrderBase> getOrdersAndLotteryEntries() {
        return mOrdersAndLottery;
    }

    /**
     * Set sized to the order count; several orders for one show yield a single id.
     */
    public Set<Integer> getPurchasedShowIds() {
        Set<Integer> showIds = new HashSet<>(mOrders.size());
        for (Order order : mOrders) {
            showIds.add(order.getShow().getId());
        }
        return showIds;
    }

    public ArrayList<LotteryEntry> getLotteryEntries() {
        return mLotteryEntries;
    }

    /**
     * Linear scan by id; null when no order matches.
     */
    public Order getOrder(int orderId) {
        for (Order order : mOrders) {
            if (order.getId() == orderId) {
                return order;
            }
        }
        return null;
    }

    /**
     * Sends a new request on every call, with no in-progress check.
     */
    public void loadOrder(int orderId) {
        ApiGetOrder apiGetOrder = new ApiGetOrder(orderId, mGetOrderCallback);
        apiGetOrder.send();
    }

    /**
     * Remove-then-add keeps one copy per equal order and moves it to the end; every call rebuilds
     * and broadcasts the combined list.
     */
    public void addOrUpdateOrder(Order order) {
        mOrders.remove(order);
        mOrders.add(order);
        updateAllOrders();
        notifyOrdersAndLotteryLoaded(mOrdersAndLottery);
    }

    /**
     * Returns a new list holding only PENDING entries for that show, empty when there are none.
     */
    public List<LotteryEntry> getAllPendingLotteryEntriesByShowId(int showId) {
        List<LotteryEntry> lotteryEntries = new ArrayList<>();
        for (LotteryEntry lotteryEntry : mLotteryEntries) {
            if (lotteryEntry.getShow().getId() == showId
                    && lotteryEntry.getLotteryStatus() == LotteryStatus.LOTTERY_PENDING) {
                lotteryEntries.add(lotteryEntry);
            }
        }
        return lotteryEntries;
    }

    /**
     * First WINNER-status entry for the lottery id, or null.
     */
    public LotteryEntry getLotteryWinnerByLotteryId(int lotteryId) {
        for (LotteryEntry lotteryEntry : mLotteryEntries) {
            if (lotteryEntry.getLotteryStatus() == LotteryStatus.LOTTERY_WINNER &&
                    lotteryEntry.getLotteryId() == lotteryId) {
                return lotteryEntry;
            }
        }
        return null;
    }

    /**
     * Matches on entry id regardless of status; null when absent.
     */
    public LotteryEntry getLotteryEntry(int entryId) {
        for (LotteryEntry lotteryEntry : mLotteryEntries) {
            if (lotteryEntry.getId() == entryId) {
                return lotteryEntry;
            }
        }
        return null;
    }

    /**
     * Like getLotteryEntry but also requires WINNER status, so a non-winning entry with that id
     * gives null.
     */
    public LotteryEntry getLotteryWinnerByEntryId(int entryId) {
        for (LotteryEntry lotteryEntry : mLotteryEntries) {
            if (lotteryEntry.getLotteryStatus() == LotteryStatus.LOTTERY_WINNER &&
                    lotteryEntry.getId() == entryId) {
                return lotteryEntry;
            }
        }
        return null;
    }

    /**
     * Clears and refills the same list object, orders first, so references held by listeners see
     * the new contents.
     */
    public final void updateAllOrders() {
        mOrdersAndLottery.clear();
        mOrdersAndLottery.addAll(mOrders);
        mOrdersAndLottery.addAll(mLotteryEntries);
    }

    /**
     * Chooses the patch by runtime type, leaving the other fields null; an OrderBase of any other
     * type is ignored.
     */
    public void changeOrderPickupName(OrderBase order, String pickupName) {
        if (order instanceof Order) {
            patchOrder((Order) order, pickupName, null);
        } else if (order instanceof LotteryEntry) {
            patchLotteryEntry((LotteryEntry) order, pickupName, null, null);
        }
    }

    /**
     * Same dispatch as changeOrderPickupName, sending the email instead of the name.
     */
    public void changeOrderEmail(OrderBase order, String email) {
        if (order instanceof Order) {
            patchOrder((Order) order, null, email);
        } else if (order instanceof LotteryEntry) {
            patchLotteryEntry((LotteryEntry) order, null, email, null);
        }
    }

    /**
     * Skipped when order is null or a previous assignment request is still running; unlike
     * patchOrder it fires no start notification, and its result arrives through
     * mPatchOrderCallback.
     */
    public void addAssignedCustomer(Order order, MinifiedCustomer assignedCustomer) {
        if (order != null && (mApiPostAssignedCustomer == null || !mApiPostAssignedCustomer.isInProgress())) {
            mApiPostAssignedCustomer = new ApiPostAssignedCustomer(order.getId(), assignedCustomer.getFirstName(),
                    assignedCustomer.getLastName(), assignedCustomer.getEmail(), mPatchOrderCallback);
            mApiPostAssignedCustomer.send();
        }
    }

    /**
     * Only one order patch may be in flight; a call made while one runs is dropped without any
     * notification. Listeners hear the start before the request is sent.
     */
    public final void patchOrder(Order order, String name, String email) {
        if (order != null && (mApiPatchOrder == null || !mApiPatchOrder.isInProgress())) {
            mApiPatchOrder = new ApiPatchOrder(mPatchOrderCallback, order.getId(), name, email, null);
            notifyOrderPatchStart(order);
            mApiPatchOrder.send();
        }
    }

    /**
     * Goes through patchLotteryEntry, so it does nothing while another lottery patch is running.
     */
    public void declineLotteryEntry(LotteryEntry lotteryEntry) {
        patchLotteryEntry(lotteryEntry, null, null, LotteryStatus.LOTTERY_DECLINED);
    }

    /**
     * A call made while a run is active returns at once. Only WINNER entries are queued: with two
     * winners and one pending entry, two patches go out one after another, each sent from the
     * previous one's success. With no winners, declineNextLotteryEntry fires
     * onAllLotteryEntriesDeclined straight away.
     */
    public void declineAllLotteryEntries() {
        if (mIsDecliningAllLotteries) {
            return;
        }

        mIsDecliningAllLotteries = true;

        for (LotteryEntry lotteryEntry : mLotteryEntries) {
            if (lotteryEntry.getLotteryStatus() == LotteryStatus.LOTTERY_WINNER) {
                mLotteryEntriesToDecline.add(lotteryEntry);
            }
        }
        declineNextLotteryEntry();
    }

    /**
     * Cancels the previous lottery patch object before the next send; the head entry is only
     * declined here and is removed from the queue by the success callback.
     */
    public final void declineNextLotteryEntry() {
        if (mApiPatchLotteryEntry != null) {
            mApiPatchLotteryEntry.cancel();
        }
        if (mLotteryEntriesToDecline.size() == 0) {
            mIsDecliningAllLotteries = false;
            notifyAllLotteryEntriesDeclined();
        } else {
            declineLotteryEntry(mLotteryEntriesToDecline.get(0));
        }
    }

    /**
     * One lottery patch in flight at a time; extra calls are dropped silently. Status is set only
     * by the decline path; the name and email paths pass null.
     */
    public final void patchLotteryEntry(LotteryEntry lotteryEntry, String pickupName, String email, LotteryStatus status) {
        if (lotteryEntry != null && (mApiPatchLotteryEntry == null || !mApiPatchLotteryEntry.isInProgress())) {
            mApiPatchLotteryEntry = new ApiPatchLotteryEntry(mPatchLotteryCallback, lotteryEntry.getId(), pickupName,
                    email, status);
            notifyLotteryEntryPatchStart(lotteryEntry);
            mApiPatchLotteryEntry.send();
        }
    }

    /**
     * Uses the caller's callback; no manager state changes and no listener fires.
     */
    public void resendConfirmationEmail(OrderBase order, ApiCallback<ApiEmptyParser> callback) {
        if (order instanceof Order) {
            new ApiResendOrderConfirmationEmail(callback, order.getId()).send();
        } else if (order instanceof LotteryEntry) {
            new ApiResendLotteryConfirmationEmail(callback, order.getId()).send();
        }
    }

    /**
     * A null entry is ignored; an equal entry is replaced and moved to the end. The combined list
     * is rebuilt but, unlike addOrUpdateOrder, nothing is broadcast.
     */
    public void addLotteryEntry(LotteryEntry lotteryEntry) {
        if (lotteryEntry == null) {
            return;
        }
        mLotteryEntries.remove(lotteryEntry);
        mLotteryEntries.add(lotteryEntry);
        updateAllOrders();
    }

    /**
     * Each entry goes through addLotteryEntry, so the combined list is rebuilt once per entry.
     */
    public void addLotteryEntries(ArrayList<LotteryEntry> lotteryEntries) {
        for (LotteryEntry lotteryEntry : lotteryEntries) {
            addLotteryEntry(lotteryEntry);
        }
    }

    /**
     * Tickets without a barcode are skipped; each barcode URL is passed to OfflineUtils for
     * download.
     */
    public static void downloadTicketBarcodes(Order order) {
        for (Ticket ticket : order.getTickets()) {
            if (ticket.getBarcode() != null) {
                OfflineUtils.downloadImageIfNecessaryForUrl(ticket.getBarcode().getUrl());
            }
        }
    }

    /**
     * The raw server JSON is written unchanged, so loadOrdersOrLotteriesFromLocalStorage can parse
     * the same "data" array later; barcodes and show posters are downloaded for each order.
     */
    public final void saveOrdersToLocalStorage(ArrayList<Order> orders, String jsonToStore) {
        OfflineUtils.writeStringToDisk(mContext, "orders.json", jsonToStore);
        for (Order order : orders) {
            downloadTicketBarcodes(order);
            OfflineUtils.downloadImageIfNecessaryForUrl(order.getShow().getPosterUrl());
        }
    }

    /**
     * Same caching as for orders, with only show posters downloaded.
     */
    public final void saveLotteryEntriesToLocalStorage(ArrayList<LotteryEntry> lotteryEntries, String jsonToStore) {
        OfflineUtils.writeStringToDisk(mContext, "lottery_entries.json", jsonToStore);
        for (LotteryEntry entry : lotteryEntries) {
            OfflineUtils.downloadImageIfNecessaryForUrl(entry.getShow().getPosterUrl());
        }
    }

    /**
     * Reads one cache file and appends its "data" array to memory without clearing it first. A
     * missing file does nothing; an unparsable top-level object is logged and leaves the loaded
     * flag unset.
     */
    public final void loadOrdersOrLotteriesFromLocalStorage(boolean loadOrders) {
        String jsonStringFromStorage = OfflineUtils.readStringFromDisk(mContext,
                loadOrders ? "orders.json" : "lottery_entries.json");
        if (jsonStringFromStorage != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStringFromStorage);
                JSONArray data = jsonObject.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    try {
                        // Orders are added to both mOrders and the combined list; lottery entries
                        // parsed here go only into the combined list.
                        OrderBase order = loadOrders ? new Order(data.getJSONObject(i)) : new LotteryEntry(data.getJSONObject(i));
                        mOrdersAndLottery.add(order);
                        if (order instanceof Order) {
                            mOrders.add((Order) order);
                        }
                    } catch (JSONException | ParseException exception) {
                        Timber.e("Failed to load orders/lottery from storage");
                    }
                }
                // Set even when every item failed to parse, as long as the top-level object and
                // array were read.
                if (loadOrders) {
                    mLoadedOrdersFromLocalStorage = true;
                } else {
                    mLoadedLotteriesFromLocalStorage = true;
                }
            } catch (JSONException e) {
                Timber.e("Failed to load orders/lottery from storage");
            }
        }
    }

    /**
     * Replaces the stored call without checking whether one is still running.
     */
    public void createGooglePass(int orderId) {
        mApiGetGooglePasses = new ApiGetGooglePasses(mCreateGooglePassCallback, orderId);
        mApiGetGooglePasses.send();
    }

    /**
     * Every argument is forwarded unchanged; the result comes back through mCreateOrderCallback
     * with holdId echoed from the request.
     */
    public void createOrder(int holdId, String email, String phone, String name, String voucherCode, Float credits, String customerId, String cvv,
                            String impactRadiusParameter, String postalCode, String paymentNonce, String deviceData, String upgradedNonce) {
        mApiCreateOrder = new ApiCreateOrder(mCreateOrderCallback, holdId, email, phone, name, voucherCode, credits, customerId, cvv,
                impactRadiusParameter, postalCode, paymentNonce, deviceData, upgradedNonce);
        mApiCreateOrder.send();
    }

    /**
     * True only while the latest create-order request is running.
     */
    public boolean isOrderInProgress() {
        return mApiCreateOrder != null && mApiCreateOrder.isInProgress();
    }

    /**
     * Deletes only the two cache files; the in-memory lists are cleared separately by the logout
     * path.
     */
    public final void clearLocalStorage() {
        OfflineUtils.deleteFileFromDisk(mContext, "orders.json");
        OfflineUtils.deleteFileFromDisk(mContext, "lottery_entries.json");
    }

    /**
     * Each notify method walks the listener list from last to first, skips references whose get()
     * returns null, and is synchronized on the manager.
     */
    public final synchronized void notifyOrderCreateSuccess(Order order, boolean isFirstOrder, int holdId) {
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            OrdersManager.OrdersListener listener = mListeners.get(i).get();
            if (listener != null) {
                listener.onOrderCreateSuccess(order, isFirstOrder, holdId);
            }
        }
    }

    public final synchronized void notifyOrderCreateFail(int holdId, ServerResponse response) {
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            OrdersManager.OrdersListener listener = mListeners.get(i).get();
            if (listener != null) {
                listener.onOrderCreateFail(holdId, response);
            }
        }
    }

    public final synchronized void notifyLotteryEntriesLoaded(ArrayList<LotteryEntry> lotteryEntries) {
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            OrdersManager.OrdersListener listener = mListeners.get(i).get();
            if (listener != null) {
                listener.onLotteryEntriesLoaded(lotteryEntries);
            }
        }
    }

    public final synchronized void notifyOrdersLoaded(ArrayList<Order> orders) {
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            OrdersManager.OrdersListener listener = mListeners.get(i).get();
            if (listener != null) {
                listener.onOrdersLoaded(orders);
            }
        }
    }

    public final synchronized void notifyOrderLoaded(Order order) {
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            OrdersManager.OrdersListener listener  = mListeners.get(i).get();
            if (listener != null) {
                listener.onOrderLoaded(order);
            }
        }
    }

    public final synchronized void notifyOrderLoadFailed(int orderId, ServerResponse response) {
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            OrdersManager.OrdersListener listener = mListeners.get(i).get();
            if (listener != null) {
                listener.onOrderLoadFailed(orderId, response);
            }
        }
    }

    /**
     * Passes the live combined list, not a snapshot.
     */
    public final synchronized void notifyOrdersAndLotteryLoaded(ArrayList<OrderBase> ordersAndLottery) {
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            OrdersManager.OrdersListener listener = mListeners.get(i).get();
            if (listener != null) {
                listener.onOrdersAndLotteryLoaded(ordersAndLottery);
            }
        }
    }

    public final synchronized void notifyOrdersAndLotteryLoadFailed() {
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            OrdersManager.OrdersListener listener = mListeners.get(i).get();
            if (listener != null) {
                listener.onOrdersAndLotteryLoadFailed();
            }
        }
    }

    public final synchronized void notifyOrderPatchStart(Order order) {
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            OrdersManager.OrdersListener listener = mListeners.get(i).get();
            if (listener != null) {
                listener.onOrderPatchStart(order);
            }
        }
    }

    public final synchronized void notifyOrderPatchSuccess(Order order) {
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            OrdersManager.OrdersListener listener = mListeners.get(i).get();
            if (listener != null) {
                listener.onOrderPatchSuccess(order);
            }
        }
    }

    /**
     * Also reached from the ticket-protection failure path, with the id of the request's order.
     */
    public final synchronized void notifyOrderPatchFail(int orderId, ServerResponse response) {
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            OrdersManager.OrdersListener listener = mListeners.get(i).get();
            if (listener != null) {
                listener.onOrderPatchFail(orderId, response);
            }
        }
    }

    public final synchronized void notifyLotteryEntryPatchStart(LotteryEntry lotteryEntry) {
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            OrdersManager.OrdersListener listener = mListeners.get(i).get();
            if (listener != null) {
                listener.onLotteryEntryPatchStart(lotteryEntry);
            }
        }
    }

    public final synchronized void notifyLotteryEntryPatchSuccess(LotteryEntry lotteryEntry) {
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            OrdersManager.OrdersListener listener = mListeners.get(i).get();
            if (listener != null) {
                listener.onLotteryEntryPatchSuccess(lotteryEntry);
            }
        }
    }

    public final synchronized void notifyLotteryEntryPatchFail(int entryId, ServerResponse response) {
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            OrdersManager.OrdersListener listener = mListeners.get(i).get();
            if (listener != null) {
                listener.onLotteryEntryPatchFail(entryId, response);
            }
        }
    }

    /**
     * Fired only when the decline queue runs empty without a failure.
     */
    public final synchronized void notifyAllLotteryEntriesDeclined() {
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            OrdersManager.OrdersListener listener = mListeners.get(i).get();
            if (listener != null) {
                listener.onAllLotteryEntriesDeclined();
            }
        }
    }

    public final synchronized void notifyAllLotteryEntriesDeclineFailed(ServerResponse response) {
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            OrdersManager.OrdersListener listener = mListeners.get(i).get();
            if (listener != null) {
                listener.onAllLotteryEntriesDeclineFailed(response);
            }
        }
    }

    /**
     * Delivers the Uri built from the pass response.
     */
    public final synchronized void notifyGooglePassCreated(Uri uri) {
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            OrdersManager.OrdersListener listener = mListeners.get(i).get();
            if (listener != null) {
                listener.onGooglePassCreateSuccess(uri);
            }
        }
    }

    public final synchronized void notifyGooglePassCreateFail(ServerResponse response) {
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            OrdersManager.OrdersListener listener = mListeners.get(i).get();
            if (listener != null) {
                listener.onGooglePassCreateFail(response);
            }
        }
    }

    public final synchronized void notifyTicketProtectionRedeemedSuccess(String message, String title) {
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            OrdersManager.OrdersListener listener = mListeners.get(i).get();
            if (listener != null) {
                listener.onTicketProtectionRedeemed(message, title);
            }
        }
    }

    public final synchronized void notifyTicketProtectionRedeemedFail(ServerResponse response) {
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            OrdersManager.OrdersListener listener = mListeners.get(i).get();
            if (listener != null) {
                listener.onTicketProtectionRedeemedFail(response);
            }
        }
    }
}
