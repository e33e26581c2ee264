package com.brironex.BriroNex.manager;

import android.net.Uri;

import com.brironex.data.NotificationMessage;

/**
 * Keeps the order transfer a link opened until the orders screen shows it.
 */
public class AcceptOrderTransferManager {
    private static AcceptOrderTransferManager sInstance;
    private AcceptOrderInviteParams mPendingOrderTransfer;

    public static void initialize() {
        if (sInstance == null) {
            sInstance = new AcceptOrderTransferManager();
        }
    }

    public static AcceptOrderTransferManager getInstance() {
        return sInstance;
    }

    /**
     * The link carries orderId, transferId and token; without all three nothing is kept and false
     * is returned.
     */
    public boolean setPendingOrderTransferFromNotification(NotificationMessage message) {
        Uri link = message.getFullLink() == null ? null : Uri.parse(message.getFullLink());
        String transferId = link == null ? null : link.getQueryParameter("transferId");
        String token = link == null ? null : link.getQueryParameter("token");
        if (message.getOrderId() == null || transferId == null || token == null) {
            return false;
        }
        mPendingOrderTransfer = new AcceptOrderInviteParams(String.valueOf(message.getOrderId()), transferId, token);
        return true;
    }
}
