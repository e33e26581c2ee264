/*
 * No-op OrdersManager.OrdersListener that lets a subclass override just the callbacks it needs. It
 * covers loading orders, single orders and lottery entries, a combined list of OrderBase, patching
 * orders and lottery entries with start, success and failure, declining all lottery entries,
 * creating a Google pass, redeeming ticket protection and creating an order. Most failures carry a
 * ServerResponse, and many also carry the id involved.
 */
package com.brironex.BriroNex.manager.simplelisteners;

import android.net.Uri;
import com.brironex.BriroNex.manager.OrdersManager;
import com.brironex.data.LotteryEntry;
import com.brironex.data.Order;
import com.brironex.data.OrderBase;
import com.brironex.server.ServerResponse;
import java.util.ArrayList;

public class SimpleOrdersListener implements OrdersManager.OrdersListener {
    @Override public void onOrdersLoaded(ArrayList<Order> orders) {}
    @Override public void onOrderLoaded(Order order) {}
    @Override public void onOrderLoadFailed(int orderId, ServerResponse response) {}
    @Override public void onLotteryEntriesLoaded(ArrayList<LotteryEntry> lotteryEntries) {}
    @Override public void onOrdersAndLotteryLoaded(ArrayList<OrderBase> ordersAndLottery) {}
    @Override public void onOrdersAndLotteryLoadFailed() {}
    @Override public void onOrderPatchStart(Order order) {}
    @Override public void onOrderPatchSuccess(Order order) {}
    @Override public void onOrderPatchFail(int orderId, ServerResponse response) {}
    @Override public void onLotteryEntryPatchStart(LotteryEntry lotteryEntry) {}
    @Override public void onLotteryEntryPatchSuccess(LotteryEntry lotteryEntry) {}
    @Override public void onLotteryEntryPatchFail(int entryId, ServerResponse response) {}
    @Override public void onAllLotteryEntriesDeclined() {}
    @Override public void onAllLotteryEntriesDeclineFailed(ServerResponse response) {}
    @Override public void onGooglePassCreateSuccess(Uri passUri) {}
    @Override public void onGooglePassCreateFail(ServerResponse response) {}
    @Override public void onTicketProtectionRedeemed(String message, String title) {}
    @Override public void onTicketProtectionRedeemedFail(ServerResponse response) {}
    /**
     * Both create callbacks carry a hold id, which lets a listener tell which hold a result
     * belongs to even when the create fails.
     */
    @Override public void onOrderCreateSuccess(Order order, boolean isFirst, int holdId) {}
    @Override public void onOrderCreateFail(int holdId, ServerResponse response) {}
}
