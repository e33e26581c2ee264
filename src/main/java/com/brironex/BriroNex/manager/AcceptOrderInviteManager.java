package com.brironex.BriroNex.manager;

import android.net.Uri;

import com.brironex.data.NotificationMessage;

/**
 * Keeps the order invite a link opened until the orders screen accepts or declines it.
 */
public class AcceptOrderInviteManager {
    private static AcceptOrderInviteManager sInstance;
    private AcceptOrderInviteParams mPendingOrderInviteParams;

    public static void initialize() {
        if (sInstance == null) {
            sInstance = new AcceptOrderInviteManager();
        }
    }

    public static AcceptOrderInviteManager getInstance() {
        return sInstance;
    }

    /**
     * The link carries orderId, inviteId and token; without all three nothing is kept and false is
     * returned.
     */
    public boolean setPendingOrderInviteFromNotification(NotificationMessage message) {
        Uri link = message.getFullLink() == null ? null : Uri.parse(message.getFullLink());
        String inviteId = link == null ? null : link.getQueryParameter("inviteId");
        String token = link == null ? null : link.getQueryParameter("token");
        if (message.getOrderId() == null || inviteId == null || token == null) {
            return false;
        }
        mPendingOrderInviteParams = new AcceptOrderInviteParams(String.valueOf(message.getOrderId()), inviteId, token);
        return true;
    }

    public AcceptOrderInviteParams getPendingOrderInviteParams() {
        return mPendingOrderInviteParams;
    }

    public void clearPendingOrderInvite() {
        mPendingOrderInviteParams = null;
    }
}
