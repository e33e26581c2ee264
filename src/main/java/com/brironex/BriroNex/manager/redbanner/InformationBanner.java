/*
 * Banner variant that also carries a link target for its action.
 */
package com.brironex.BriroNex.manager.redbanner;

public class InformationBanner extends Banner {

    private String mHref;

    public String getHref() {
        return mHref;
    }
}
