/*
 * Contract for something that holds a banner: it registers a listener and reports the banner's
 * height and whether it is shown.
 */
package com.brironex.BriroNex.interfaces;

public interface RedBannerHolder {
    void setBannerListener(RedBannerHolderListener listener);

    int getBannerHeight();

    boolean isBannerShown();
}
