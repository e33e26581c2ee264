/*
 * Callbacks fired before a banner closes, after it has closed, and when it opens.
 */
package com.brironex.BriroNex.interfaces;

public interface RedBannerHolderListener {
    void onBeforeBannerClose();
    void onBannerClosed();
    void onBannerOpened();
}
